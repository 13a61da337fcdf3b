package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the signature being typed, so that showing the chosen colour or font keeps it too.
 */
final class NameTextWatcher implements TextWatcher {
    final LockScreenIconSet set;

    NameTextWatcher(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        set.signatureText = s.toString();
    }
}
