/*
 * Flips the show-password box, which fires its checked-change listener just as a direct tap on the
 * box would.
 */
package com.vivo.account.base.activity;

import android.view.View;

/** The label beside the show-password box toggles it. */
final class ShowPasswordClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    ShowPasswordClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPasswordCheckBox.toggle();
    }
}
