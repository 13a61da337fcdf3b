/*
 * Switches the register screen's password field between clear and masked text as the box is ticked
 * or cleared.
 */
package com.vivo.account.base.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final RegisterActivity activity;

    ShowPasswordCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.passwordInput.setTransformationMethod(checked
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        activity.passwordInput.setSelection(activity.passwordInput.length());
    }
}
