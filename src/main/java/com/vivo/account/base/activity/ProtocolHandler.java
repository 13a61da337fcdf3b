/*
 * Runs on the main looper with the protocol reply as msg.obj, and hides the progress bar in every
 * case. A missing reply or a stat other than 200 reveals the retry button and leaves the agree
 * button untouched. Otherwise the HTML fills the WebView and agreement is enabled.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Shows the fetched protocol ("content", HTML) and lets the user agree, or offers a retry. */
final class ProtocolHandler extends Handler {
    private final RegisterProtocolActivity activity;

    ProtocolHandler(RegisterProtocolActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject reply = (JSONObject) msg.obj;
        activity.loadProgress.setVisibility(View.GONE);
        if (reply == null || reply.optInt("stat") != HttpRequest.STAT_OK) {
            activity.retryButton.setVisibility(View.VISIBLE);
            return;
        }
        // A null base URL and a null history URL load the string as a standalone page.
        activity.protocolWebView.loadDataWithBaseURL(null, reply.optString("content"), "text/html", "utf-8", null);
        activity.protocolWebView.setVisibility(View.VISIBLE);
        activity.agreeButton.setEnabled(true);
    }
}
