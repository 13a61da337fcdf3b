/*
 * Turns submission result messages, handled on the given Looper, into feedback on
 * ReportBugActivity: what 2 closes the commit dialog, shows a long toast and finishes the
 * activity, while what 3 closes the dialog and shows a short error toast but leaves the activity
 * open.
 */
package com.evmerel.appstore.ui.details;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.vivo.launcher.R;

final class ReportBugResultHandler extends Handler {
    final ReportBugActivity reportBugActivity;

    public ReportBugResultHandler(ReportBugActivity activity, Looper looper) {
        super(looper);
        reportBugActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            reportBugActivity.dismissCommitDialog();
            Toast.makeText(reportBugActivity, R.string.bug_report_reply, Toast.LENGTH_LONG).show();
            reportBugActivity.finish();
            break;
        case 3:
            reportBugActivity.dismissCommitDialog();
            // msg.obj must be a String or null, or this cast throws ClassCastException; null falls
            // back to the commit_comment_failed text.
            String errorText = (String) msg.obj;
            if (errorText == null) {
                errorText = reportBugActivity.getResources().getString(R.string.commit_comment_failed);
            }
            Toast.makeText(reportBugActivity, errorText, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
