/*
 * Checks the typed name; an invalid one only shows a toast, a valid one blocks input and starts
 * SaveIconsThread, whose message 1 ends the edit.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * The save button: a valid name starts the save, with input blocked until it is done.
 */
final class NameSubmitListener implements View.OnClickListener {
    final LockScreenIconSet set;

    NameSubmitListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void onClick(View v) {
        Editable editable = set.nameInput.getEditableText();
        // A null Editable is checked as an empty name.
        if (!LockScreenIconSet.isValidName(editable != null ? editable.toString() : "")) {
            Toast.makeText(set, R.string.lk_invalid_name, Toast.LENGTH_SHORT).show();
            return;
        }
        LockScreenIconSet.setInputEnabled(set, false);
        // The running thread is kept in backPressGuard, whose running flag marks the save in
        // progress.
        set.backPressGuard = new SaveIconsThread(set);
        set.backPressGuard.start();
    }
}
