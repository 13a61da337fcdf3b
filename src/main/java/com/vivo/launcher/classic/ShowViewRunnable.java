package com.vivo.launcher.classic;

import android.view.View;

/**
 * Makes the view visible when the posted runnable runs.
 */
final class ShowViewRunnable implements Runnable {
    final ClassicLauncherFragment launcher;
    private final View targetView;

    ShowViewRunnable(ClassicLauncherFragment theLauncher, View view) {
        launcher = theLauncher;
        targetView = view;
    }

    @Override
    public final void run() {
        targetView.setVisibility(View.VISIBLE);
    }
}
