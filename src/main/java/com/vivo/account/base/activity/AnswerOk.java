package com.vivo.account.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks the answer to the shown question against the SHA-256 of the answer that the server sent
 * (hex, of the trimmed lower-case answer). Right: the set-password screen (request 1); empty or
 * wrong: the same question again with the error (types 5, 6).
 */
final class AnswerOk implements View.OnClickListener {
    private final FindPasswordActivity activity;
    private final EditText input;
    private final AlertDialog dialog;

    AnswerOk(FindPasswordActivity activity, EditText input, AlertDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String answer = input.getText().toString().trim();
        if (answer.length() > 0 && digest(answer).equals(expected())) {
            dialog.dismiss();
            Intent intent = new Intent(activity, SetPassWordActivity.class);
            intent.putExtra("uuid", activity.mUuid);
            activity.startActivityForResult(intent, 1);
            return;
        }
        // The question stays: this dialog goes without its dismiss listener resetting it.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("type", answer.length() == 0 ? 5 : 6);
        FindPasswordActivity.showAnswerDialog(activity, bundle);
    }

    private String expected() {
        try {
            return new JSONArray(activity.mQuestion).getJSONObject(activity.mQuestionIndex - 1).getString("answer");
        } catch (JSONException e) {
            return "";
        }
    }

    private static String digest(String answer) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(answer.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
