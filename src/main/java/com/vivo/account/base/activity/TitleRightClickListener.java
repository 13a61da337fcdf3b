/*
 * Shared by two screens: on SetPassWordActivity it calls onSubmitClicked, and on any other
 * activity it casts to VerifyPhoneNumActivity and queues the COMMIT_CODE background task.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.view.View;

/** Title submit button: the new password, or the code of the verify-phone screen. */
final class TitleRightClickListener implements View.OnClickListener {
    private final Activity activity;

    TitleRightClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof SetPassWordActivity) {
            SetPassWordActivity.onSubmitClicked((SetPassWordActivity) activity);
        } else {
            // Attaching this listener to a third kind of screen would throw ClassCastException
            // here.
            VerifyPhoneNumActivity.startBackgroundTask((VerifyPhoneNumActivity) activity, BackgroundHandler.COMMIT_CODE);
        }
    }
}
