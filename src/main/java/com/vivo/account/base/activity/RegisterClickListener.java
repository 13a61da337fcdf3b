package com.vivo.account.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** On the login screen opens the register screen (request 0); on the register screen submits. */
final class RegisterClickListener implements View.OnClickListener {
    private final Activity activity;

    RegisterClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof RegisterActivity) {
            RegisterActivity.onRegisterClicked((RegisterActivity) activity);
        } else {
            activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 0);
        }
    }
}
