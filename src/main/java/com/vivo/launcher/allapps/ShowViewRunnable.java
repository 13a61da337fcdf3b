package com.vivo.launcher.allapps;

import android.view.View;

/**
 * Sets the given view to VISIBLE when run; nothing else changes.
 */
final class ShowViewRunnable implements Runnable {
    final AllAppsLayer layer;
    private final View view;

    ShowViewRunnable(AllAppsLayer layer, View allAppsView) {
        this.layer = layer;
        this.view = allAppsView;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
