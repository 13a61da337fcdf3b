package com.vivo.game.ui.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * While CreateCommentActivity sends its form, the search key does not leave the progress dialog.
 */
class CommentProgressKeyListener implements DialogInterface.OnKeyListener {
    private final CreateCommentActivity activity;

    CommentProgressKeyListener(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH && activity.committing;
    }
}
