package com.vivo.account.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/**
 * Replies of the verify-phone requests on the main thread. Registered with the code, the account
 * is logged in: RESULT_OK with the server's reply as "LoginResult", the account and password.
 */
final class MainHandler extends Handler {
    static final int CODE_SENT = 1;
    static final int REGISTERED = 2;
    private final VerifyPhoneNumActivity activity;

    MainHandler(VerifyPhoneNumActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        JSONObject reply = (JSONObject) msg.obj;
        if (activity.isFinishing()) {
            return;
        }
        if (reply == null) {
            VerifyPhoneNumActivity.showAlertDialog(activity);
        } else if (msg.what == REGISTERED && reply.optInt("stat") == HttpRequest.STAT_OK) {
            Intent data = new Intent().putExtra("LoginResult", reply.toString())
                    .putExtra("account", activity.account).putExtra("pwd", activity.password);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
