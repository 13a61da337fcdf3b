/*
 * Forwards the WebView's load progress, 0 to 100, straight to the screen's progress bar;
 * ProtocolHandler hides that bar once the reply arrives.
 */
package com.vivo.account.base.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows how far the protocol page has loaded. */
final class ProtocolChromeClient extends WebChromeClient {
    private final RegisterProtocolActivity activity;

    ProtocolChromeClient(RegisterProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.loadProgress.setProgress(newProgress);
    }
}
