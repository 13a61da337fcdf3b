package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of ReportBugListActivity was cancelled: the form can be sent again.
 */
class CancelListener implements DialogInterface.OnCancelListener {
    private final ReportBugListActivity activity;

    CancelListener(ReportBugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.submitting = false;
    }
}
