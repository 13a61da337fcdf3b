/*
 * Sets a view visible, then runs an optional end action. Unlike ViewShowRunnable, the view must
 * not be null.
 */
package com.vivo.launcher.classic;

import android.view.View;

final class VisibleThenRunRunnable implements Runnable {
    final Workspace workspace;
    private final View view;
    private final Runnable endAction;

    VisibleThenRunRunnable(Workspace workspace1, View view1, Runnable runnable) {
        workspace = workspace1;
        view = view1;
        endAction = runnable;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
        if (endAction != null) {
            endAction.run();
        }
    }

}
