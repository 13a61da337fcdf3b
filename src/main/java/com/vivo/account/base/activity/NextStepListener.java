package com.vivo.account.base.activity;

import android.view.View;

/** Asks the server whether the account exists and how its password can be found. */
final class NextStepListener implements View.OnClickListener {
    private final FindPasswordActivity activity;

    NextStepListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FindPasswordActivity.startBackgroundTask(activity, FindPasswordWorker.CHECK_ACCOUNT);
    }
}
