package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of CreateCommentActivity is gone: it is made anew the next time.
 */
class CommentProgressDismissListener implements DialogInterface.OnDismissListener {
    private final CreateCommentActivity activity;

    CommentProgressDismissListener(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(0);
    }
}
