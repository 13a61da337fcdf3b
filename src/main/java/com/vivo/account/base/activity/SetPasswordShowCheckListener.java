/*
 * Ticking the box shows both the new and the confirm password fields in clear text, and clearing
 * it masks both again. Both fields get one shared transformation, so they never differ.
 */
package com.vivo.account.base.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;

final class SetPasswordShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SetPassWordActivity activity;

    SetPasswordShowCheckListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both getInstance calls return shared singletons, so a toggle creates no new objects.
        TransformationMethod method = checked
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
        activity.newPasswordInput.setTransformationMethod(method);
        activity.confirmPasswordInput.setTransformationMethod(method);
    }
}
