/*
 * Get-code button: it passes GET_CODE to the screen's background task starter, the code
 * BackgroundHandler maps to requestValidateCode.
 */
package com.vivo.account.base.activity;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener {
    private final VerifyPhoneNumActivity activity;

    GetCodeClickListener(VerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VerifyPhoneNumActivity.startBackgroundTask(activity, BackgroundHandler.GET_CODE);
    }
}
