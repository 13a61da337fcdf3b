/*
 * Handles the feedback submit button: it rejects an empty idea, sets up the worker and UI handlers
 * on first use, shows the progress dialog and queues the commit.
 */
package com.evmerel.appstore.ui.menu;

import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class SubmitClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    SubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        String ideaString = this.activity.ideaEdit.getEditableText().toString().trim();
        this.activity.contactEdit.getEditableText().toString().trim();
        // Text made only of spaces trims to empty, so it gets the same toast and nothing is sent.
        if (ideaString == null || ideaString.equals("")) {
            Toast toast = Toast.makeText(this.activity.context, 
                    this.activity.getResources().getString(R.string.feedback_content_empty), 
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        
        // workerThread is null on the first submit and again after onPause has quit it, so the
        // handler is rebuilt on the new looper.
        if (this.activity.workerThread == null) {
            this.activity.workerThread = new HandlerThread("com.evmerel.appstore.FEED_BACK_COMMENT");
            this.activity.workerThread.start();
            this.activity.workerHandler = new CommitHandler(this.activity,
                    this.activity.workerThread.getLooper());
        }
        
        if (this.activity.uiHandler == null) {
            this.activity.uiHandler = new FeedBackUiHandler(this.activity,
                    this.activity.getMainLooper());
        }
        // The dialog is shown before the message is queued, so a quick reply finds dialog 0
        // present when FeedBackUiHandler dismisses it.
        this.activity.showDialog(0);
        
        this.activity.workerHandler.sendEmptyMessage(1);
    }

}
