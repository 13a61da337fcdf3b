package com.vivo.account.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.account.base.LoginTask;
import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/**
 * Results of the LoginTask on the main thread. A login that succeeds is remembered and handed
 * back as "LoginResult", the server's reply; an account without a security e-mail gets the
 * notification that asks to bind one.
 */
final class LoginHandler extends Handler {
    private final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissLoadingDialog();
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == LoginTask.LOGIN_FAILED) {
            LoginActivity.showNetworkErrorDialog(activity);
            return;
        }
        JSONObject reply = (JSONObject) msg.obj;
        if (reply.optInt("stat") != HttpRequest.STAT_OK) {
            Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.accountManager.saveAccount(activity.accountInput.getText().toString().trim(),
                activity.passwordInput.getText().toString().trim());
        if (reply.optString("email").length() == 0) {
            LoginActivity.showBindEmailNotification(activity);
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("LoginResult", reply.toString()));
        activity.finish();
    }
}
