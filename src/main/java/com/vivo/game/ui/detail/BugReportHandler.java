/*
 * Runs on the looper it is given, so submitReport runs on the thread that owns that looper.
 * Message 1 sends the report and other codes are ignored.
 */
package com.vivo.game.ui.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sends the bug report (message 1) on the report's own thread.
 */
class BugReportHandler extends Handler {
    private final ReportBugListActivity activity;

    BugReportHandler(ReportBugListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.submitReport();
        }
    }
}
