/*
 * Shared by the register and verify-phone screens; it chooses which one to reset by the activity's
 * runtime type.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.content.DialogInterface;

/** The no-network dialog of the register and verify-phone screens is gone. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;

    DialogDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any activity that is not a RegisterActivity is cast to VerifyPhoneNumActivity, so this
        // listener works only with one of those two types.
        if (activity instanceof RegisterActivity) {
            RegisterActivity.resetDialogId((RegisterActivity) activity);
        } else {
            VerifyPhoneNumActivity.resetDialogId((VerifyPhoneNumActivity) activity);
        }
    }
}
