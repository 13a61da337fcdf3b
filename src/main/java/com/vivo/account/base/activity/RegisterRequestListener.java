package com.vivo.account.base.activity;

import android.content.Intent;
import android.widget.Toast;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/**
 * Reply of the register request. A registered e-mail account gets the success dialog; for a
 * mobile number the server asks for the code of an SMS ("verify"), which the verify screen takes
 * in its place, handing its result on to the login screen.
 */
final class RegisterRequestListener implements HttpRequest.Listener {
    private final RegisterActivity activity;

    RegisterRequestListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject reply) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialogSafely();
                if (reply == null) {
                    RegisterActivity.showNoNetworkDialog(activity);
                } else if (reply.optBoolean("verify")) {
                    Intent intent = new Intent(activity, VerifyPhoneNumActivity.class);
                    intent.putExtra("account", activity.account).putExtra("pwd", activity.password);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (reply.optInt("stat") == HttpRequest.STAT_OK) {
                    activity.showDialogSafely(1);
                } else {
                    Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
