/*
 * Runs on the given looper and reports a bug report's outcome to ReportBugListActivity. Every
 * message first closes the progress dialog and clears submitting. Message 1 then shows a success
 * toast and finishes with RESULT_OK, and any other message shows a failure toast.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * Says how the bug report went; a report taken closes the screen.
 */
class BugReportUiHandler extends Handler {
    private final ReportBugListActivity activity;

    BugReportUiHandler(ReportBugListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        // Cleared on both outcomes so that the form can be sent again after a failure.
        activity.submitting = false;
        if (msg.what == 1) {
            Toast.makeText(activity, R.string.game_report_sent, Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.game_commit_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
