package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of ReportBugListActivity is shown while the form is sent.
 */
class ShowListener implements DialogInterface.OnShowListener {
    private final ReportBugListActivity activity;

    ShowListener(ReportBugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.submitting = true;
    }
}
