package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of CreateCommentActivity is shown while the form is sent.
 */
class ShowListener2 implements DialogInterface.OnShowListener {
    private final CreateCommentActivity activity;

    ShowListener2(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.committing = true;
    }
}
