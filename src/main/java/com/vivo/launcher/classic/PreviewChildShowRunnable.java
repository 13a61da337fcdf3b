/*
 * Task that sets a captured view to VISIBLE when run, so the show can be posted for later.
 */
package com.vivo.launcher.classic;

import android.view.View;

final class PreviewChildShowRunnable implements Runnable {
    final WorkspacePreview preview;
    private final View view;

    PreviewChildShowRunnable(WorkspacePreview workspacePreview, View view1) {
        preview = workspacePreview;
        view = view1;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
