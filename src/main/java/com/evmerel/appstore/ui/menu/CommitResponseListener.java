/*
 * Receives the result of the feedback post and turns it into messages for FeedBackActivity's
 * uiHandler: 2 for an accepted post, and 3 with an error text otherwise.
 */
package com.evmerel.appstore.ui.menu;

import android.os.Message;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;
import com.vivo.launcher.R;

final class CommitResponseListener implements HttpCallback {
    final FeedBackActivity activity;

    private CommitResponseListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only forwards to the private constructor.
     */
    CommitResponseListener(FeedBackActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onResult(HttpConnect conn, int status, String content) {
        // Only HTTP_ERR_SUCC is read as a server reply. Content "1" means accepted; any other content
        // is shown to the user as the error text.
        if (status == HttpConnect.HTTP_ERR_SUCC) {
            if ("1".equals(content)){//success
                this.activity.uiHandler.sendEmptyMessage(2);
            } else {
                Message msg = this.activity.uiHandler.obtainMessage();
                msg.what = 3;
                msg.obj = content;
                this.activity.uiHandler.sendMessage(msg);
            }
            // The connection is closed on both paths once the result has been handed on.
            conn.close();
        } else {            
            // For any status other than success, a fixed network-failure string replaces whatever
            // content came back, so message 3 from this branch always carries non-null text.
            String error = this.activity.getString(R.string.commit_failed_network);
            Message msg = this.activity.uiHandler.obtainMessage();
            msg.what = 3;
            msg.obj = error;
            this.activity.uiHandler.sendMessage(msg);
            conn.close();
        }
    }
}
