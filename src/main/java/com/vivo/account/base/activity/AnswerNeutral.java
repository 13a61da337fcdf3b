/*
 * Answer dialog button that moves on to the next question in the server's list, or after the last
 * one returns to the method choice.
 */
package com.vivo.account.base.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

/** Another question: the next one, or after the last the choice of methods again. */
final class AnswerNeutral implements View.OnClickListener {
    private final FindPasswordActivity activity;
    private final AlertDialog dialog;

    AnswerNeutral(FindPasswordActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int count;
        try {
            count = new JSONArray(activity.mQuestion).length();
        } catch (JSONException e) {
            count = 0;
        }
        // The listener is cleared first, so this dismiss does not reset the question index that is
        // advanced just below.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        // Example: with three questions and index 3, the list is used up and dialog 3 shows again.
        // A reply that does not parse counts as zero questions.
        if (activity.mQuestionIndex < count) {
            activity.mQuestionIndex++;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            FindPasswordActivity.showAnswerDialog(activity, bundle);
        } else {
            FindPasswordActivity.resetQuestionIndex(activity);
            activity.showDialogSafely(3);
        }
    }
}
