package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of CreateCommentActivity is shown while the form is sent.
 */
class CommentProgressShowListener implements DialogInterface.OnShowListener {
    private final CreateCommentActivity activity;

    CommentProgressShowListener(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.committing = true;
    }
}
