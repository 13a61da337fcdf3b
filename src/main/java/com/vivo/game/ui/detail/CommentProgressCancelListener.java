package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of CreateCommentActivity was cancelled: the form can be sent again.
 */
class CommentProgressCancelListener implements DialogInterface.OnCancelListener {
    private final CreateCommentActivity activity;

    CommentProgressCancelListener(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.committing = false;
    }
}
