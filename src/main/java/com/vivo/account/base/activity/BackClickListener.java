package com.vivo.account.base.activity;

import android.app.Activity;
import android.view.View;

/** Title back button of the login and register screens. */
final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
