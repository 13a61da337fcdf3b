package com.vivo.game.ui.detail;

import android.content.DialogInterface;

/**
 * The progress dialog of ReportBugListActivity is gone: it is made anew the next time.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    private final ReportBugListActivity activity;

    DismissListener(ReportBugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(0);
    }
}
