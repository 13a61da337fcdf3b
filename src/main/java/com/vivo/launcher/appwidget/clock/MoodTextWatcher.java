/*
 * Caps the mood input at 16 characters after each edit. Longer text is cut to its first 16
 * characters and written back, the cursor is moved to the end, and a short toast is shown.
 */
package com.vivo.launcher.appwidget.clock;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.vivo.launcher.R;

final class MoodTextWatcher implements TextWatcher {

    final VivoDreamClockMoodActivity activity;

    MoodTextWatcher(VivoDreamClockMoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editText) {
        String text = activity.moodInput.getText().toString();
        int length = text.length();

        // Mood text is limited to 16 characters
        if (length > 16) {
            text = text.substring(0, 16);
            // setText fires afterTextChanged again, but the text is now exactly 16 long, so the
            // branch is skipped and the recursion stops.
            activity.moodInput.setText(text);
            // Puts the cursor after the last kept character, position 16.
            activity.moodInput.setSelection(text.length());
            Toast.makeText(activity, R.string.text_toast, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
