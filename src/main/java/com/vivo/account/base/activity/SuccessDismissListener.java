package com.vivo.account.base.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** After the register success dialog the new account and password go back to the login screen (result 1). */
final class SuccessDismissListener implements DialogInterface.OnDismissListener {
    private final RegisterActivity activity;

    SuccessDismissListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.setResult(1, new Intent().putExtra("account", activity.account).putExtra("pwd", activity.password));
        activity.finish();
    }
}
