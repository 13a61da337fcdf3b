/*
 * When run, makes the stored view visible and then turns refreshing off on the stored workspace,
 * in that order.
 */
package com.vivo.launcher.classic;

import android.view.View;

final class ShowAndRefreshRunnable implements Runnable {
    final ClassicLauncherFragment launcher;
    private final View targetView;
    private final Workspace workspace;

    ShowAndRefreshRunnable(ClassicLauncherFragment theLauncher, View view, Workspace ws) {
        launcher = theLauncher;
        targetView = view;
        workspace = ws;
    }

    @Override
    public final void run() {
        targetView.setVisibility(View.VISIBLE);
        workspace.setRefreshEnabled(false);
    }
}
