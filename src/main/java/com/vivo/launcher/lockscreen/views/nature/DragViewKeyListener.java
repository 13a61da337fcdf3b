package com.vivo.launcher.lockscreen.views.nature;

import android.view.KeyEvent;
import android.view.View;

/**
 * Resets the drag view when the back key is released.
 */
final class DragViewKeyListener implements View.OnKeyListener {
    final DragView dragView;

    /**
     * Instantiates a new drag view key listener.
     * @param view the view
     */
    DragViewKeyListener(DragView view) {
        dragView = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of back resets the drag. Returning false lets the key event continue to
        // other handlers.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            dragView.resetDrag();
        }
        return false;
    }
}
