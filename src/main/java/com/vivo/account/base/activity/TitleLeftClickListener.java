package com.vivo.account.base.activity;

import android.app.Activity;
import android.view.View;

/** Title back button of the set-password and verify-phone screens. */
final class TitleLeftClickListener implements View.OnClickListener {
    private final Activity activity;

    TitleLeftClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
