package com.vivo.account.base.activity;

import android.view.View;

/** Goes on without an account: the screen closes and hands back no LoginResult. */
final class TempLoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    TempLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
