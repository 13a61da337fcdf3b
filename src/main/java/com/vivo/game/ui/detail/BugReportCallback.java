/*
 * Maps the report request's reply to a message for the activity's uiHandler. It sends 1 only for
 * HTTP OK with a body containing "result":true, and 2 otherwise.
 */
package com.vivo.game.ui.detail;

import com.vivo.game.image.ImageLoader;

/**
 * The server's answer to a bug report: 1 taken, 2 not.
 */
class BugReportCallback implements ImageLoader.Callback {
    private final ReportBugListActivity activity;

    BugReportCallback(ReportBugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ImageLoader loader, int code, String response) {
        // The body is searched as plain text, so the exact sequence "result":true must appear.
        activity.uiHandler.sendEmptyMessage(code == ImageLoader.HTTP_OK && response.contains("\"result\":true") ? 1 : 2);
    }
}
