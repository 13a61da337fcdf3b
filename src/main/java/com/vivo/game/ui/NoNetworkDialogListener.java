package com.vivo.game.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The no-network dialog: "set up" opens the network settings (the splash checks again when it
 * comes back); cancel, or leaving the dialog otherwise, closes the game centre.
 */
class NoNetworkDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private final LogoActivity activity;

    NoNetworkDialogListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.networkDialogHandled = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.networkDialogHandled = true;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            activity.finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.networkDialogHandled = true;
        activity.finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.networkDialogHandled) {
            activity.finish();
        }
    }
}
