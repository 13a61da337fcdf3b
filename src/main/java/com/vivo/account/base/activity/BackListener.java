/*
 * Back button of the find-password screen: it closes the screen and sets no result here.
 */
package com.vivo.account.base.activity;

import android.view.View;

final class BackListener implements View.OnClickListener {
    private final FindPasswordActivity activity;

    BackListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
