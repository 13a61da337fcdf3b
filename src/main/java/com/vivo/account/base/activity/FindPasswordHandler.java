/*
 * Runs on the main looper and takes the replies that the request callbacks post. The message code
 * names the request: an account check stores the account's data and offers the methods, an e-mail
 * request shows dialog 2, and a question request opens the answer dialog.
 */
package com.vivo.account.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replies of the find-password requests on the main thread: an existing account offers its
 * methods (dialog 3), a sent e-mail is told (dialog 2), questions open the answer dialog.
 */
final class FindPasswordHandler extends Handler {
    private final FindPasswordActivity activity;

    FindPasswordHandler(FindPasswordActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed before any check, so it goes away even when the screen is
        // finishing or no reply came.
        activity.dismissDialogSafely();
        JSONObject reply = (JSONObject) msg.obj;
        if (activity.isFinishing()) {
            return;
        }
        // A null reply means no answer came, so dialog 100 is shown instead.
        if (reply == null) {
            activity.showDialogSafely(100);
            return;
        }
        // A stat other than OK shows the server's message as a toast and leaves the stored account
        // data as it was.
        if (reply.optInt("stat") != HttpRequest.STAT_OK) {
            Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (msg.what) {
            case FindPasswordWorker.CHECK_ACCOUNT:
                activity.mUuid = reply.optString("uuid");
                activity.mEmail = reply.optString("email");
                activity.mHasEmailOption = reply.optBoolean("hasEmail");
                activity.mHasQuestionOption = reply.optBoolean("hasQuestion");
                activity.showDialogSafely(3);
                break;
            case FindPasswordWorker.BY_EMAIL:
                // Keeps the e-mail from the account check when this reply has none.
                activity.mEmail = reply.optString("email", activity.mEmail);
                activity.showDialogSafely(2);
                break;
            case FindPasswordWorker.BY_QUESTION:
                JSONArray questions = reply.optJSONArray("questions");
                // A reply without a question array stores "[]", so the answer buttons read zero
                // questions and do not fail to parse.
                activity.mQuestion = questions == null ? "[]" : questions.toString();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                FindPasswordActivity.showAnswerDialog(activity, bundle);
                break;
            default:
                break;
        }
    }
}
