package com.vivo.game.ui.detail;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * While ReportBugListActivity sends its form, the search key does not leave the progress dialog.
 */
class KeyListener implements DialogInterface.OnKeyListener {
    private final ReportBugListActivity activity;

    KeyListener(ReportBugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH && activity.submitting;
    }
}
