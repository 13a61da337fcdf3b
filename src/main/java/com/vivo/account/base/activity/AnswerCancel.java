/*
 * Cancel button of the answer dialog: it only dismisses the dialog, so any dismiss listener still
 * set on it runs.
 */
package com.vivo.account.base.activity;

import android.app.AlertDialog;
import android.view.View;

final class AnswerCancel implements View.OnClickListener {
    private final AlertDialog dialog;

    AnswerCancel(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
