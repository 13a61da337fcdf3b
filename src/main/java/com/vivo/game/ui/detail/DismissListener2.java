package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of CreateCommentActivity is gone: it is made anew the next time.
 */
class DismissListener2 implements DialogInterface.OnDismissListener {
    private final CreateCommentActivity activity;

    DismissListener2(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(0);
    }
}
