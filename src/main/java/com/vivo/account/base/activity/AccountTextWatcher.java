/*
 * Keeps the find-password screen's next-step button enabled only while the account field holds
 * more than blanks. The button is looked up by its resource name on each change.
 */
package com.vivo.account.base.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.vivo.account.base.Utils.ResourceUtils;

/** The next-step button works only with an account typed. */
final class AccountTextWatcher implements TextWatcher {
    private final FindPasswordActivity activity;

    AccountTextWatcher(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means a field of spaces, such as "   ", gives length 0 and the button
        // stays off.
        activity.findViewById(ResourceUtils.getResourceId(activity.getApplication(), "id", "next_step"))
                .setEnabled(s.toString().trim().length() > 0);
    }
}
