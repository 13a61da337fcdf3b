/*
 * Runs on the main looper and applies commit results. Message 2 closes the progress dialog, shows
 * a success toast and finishes the activity. Message 3 closes the dialog and shows the error text,
 * keeping the form open for another try.
 */
package com.evmerel.appstore.ui.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.launcher.R;

final class FeedBackUiHandler extends Handler {
    final FeedBackActivity activity;

    public FeedBackUiHandler(FeedBackActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            try {
                // dismissDialog throws IllegalArgumentException when dialog 0 was never shown
                // through showDialog; that case is ignored.
                this.activity.dismissDialog(0);
            } catch (IllegalArgumentException e) {
            }
            String str = this.activity.context.getResources().getString(R.string.feed_back_success_msg);
            Toast.makeText(this.activity.context, str, Toast.LENGTH_SHORT).show();
            this.activity.finish();
            break;
        case 3:
            try {
                this.activity.dismissDialog(0);
            } catch (IllegalArgumentException e) {
            }
            String error = (String) msg.obj;
            // A null obj falls back to the generic commit-failure string.
            if (error == null)
                error = this.activity.context.getResources().getString(R.string.commit_comment_failed);

            Toast.makeText(this.activity.context, error, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
