/*
 * When the answer dialog closes the ordinary way, it forgets both the shown dialog and the
 * question reached, so the next round starts from the beginning.
 */
package com.vivo.account.base.activity;

import android.content.DialogInterface;

final class AnswerDismis implements DialogInterface.OnDismissListener {
    private final FindPasswordActivity activity;

    AnswerDismis(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FindPasswordActivity.resetDialogId(activity);
        FindPasswordActivity.resetQuestionIndex(activity);
    }
}
