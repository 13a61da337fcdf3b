/*
 * Makes a view visible, then runs an end action; either may be null, and a null one is skipped.
 */
package com.vivo.launcher.classic;

import android.view.View;

final class ViewShowRunnable implements Runnable {
    final Workspace workspace;
    private final View view;
    private final Runnable endAction;

    ViewShowRunnable(Workspace workspace1, View view1, Runnable runnable) {
        workspace = workspace1;
        view = view1;
        endAction = runnable;
    }

    @Override
    public final void run() {
        // Visibility is set first, so the action runs with the view already shown.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (endAction != null) {
            endAction.run();
        }
    }

}
