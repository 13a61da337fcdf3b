/*
 * Handles the dialog's buttons, cancel, show and dismiss for the splash activity. The activity's
 * downloadDialogHandled flag tells a handled dismissal from any other: onShow clears it, each
 * button or cancel sets it, and onDismiss finishes the activity while it is still clear.
 */
package com.vivo.game.ui;

import android.content.DialogInterface;

import com.vivo.game.util.NetworkUtils;

/**
 * The dialog shown when a connection came up: "continue" starts the game centre, cancel closes
 * it.
 */
class ContinueDownloadListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private final LogoActivity activity;

    ContinueDownloadListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.downloadDialogHandled = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadDialogHandled = true;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Clears the connected flag that NetworkChangeReceiver set before it showed this
            // dialog.
            NetworkUtils.setConnected(false);
            activity.startMainPage();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.downloadDialogHandled = true;
        activity.finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.downloadDialogHandled) {
            activity.finish();
        }
    }
}
