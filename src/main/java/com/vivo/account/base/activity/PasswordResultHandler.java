/*
 * Runs on the main looper with the set-password reply in msg.obj, and always closes the progress
 * dialog first. A null reply then shows the no-network dialog, and stat 200 finishes with
 * RESULT_OK. Any other stat toasts the server's "msg".
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** The password is set: the new one goes back ("pwd") towards the login screen. */
final class PasswordResultHandler extends Handler {
    private final SetPassWordActivity activity;

    PasswordResultHandler(SetPassWordActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        SetPassWordActivity.dismissProgressDialog(activity);
        JSONObject reply = (JSONObject) msg.obj;
        // This check comes after the dismiss, so the dialog never outlives the reply; a closing
        // screen gets no further UI.
        if (activity.isFinishing()) {
            return;
        }
        if (reply == null) {
            SetPassWordActivity.showNoNetworkDialog(activity);
        } else if (reply.optInt("stat") == HttpRequest.STAT_OK) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pwd", activity.newPassword));
            activity.finish();
        } else {
            Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
