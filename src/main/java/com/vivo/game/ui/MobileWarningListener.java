/*
 * Handles the mobile-data dialog for the splash activity through the mobileDialogHandled flag.
 * onShow clears it, a button or cancel sets it, and onDismiss finishes the activity if nothing set
 * it. onDismiss also clears mobileWarningShown on every dismissal.
 */
package com.vivo.game.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The mobile-data dialog: "open" allows mobile data (kept when "don't ask again" is ticked) and
 * starts the game centre; cancel closes it.
 */
class MobileWarningListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private final LogoActivity activity;
    private final View layout;

    MobileWarningListener(LogoActivity activity, View layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.mobileDialogHandled = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mobileDialogHandled = true;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.flowWarningAccepted = true;
            // Only a ticked box stores the choice. Otherwise the acceptance lives only in
            // flowWarningAccepted on this activity.
            if (activity.noMoreWarningBox.isChecked()) {
                SharedPreferences prefs = activity.getSharedPreferences("com.vivo.game_preferences",
                        Context.MODE_MULTI_PROCESS);
                // commit writes synchronously, so USE_MOBILE 1 and SAVE_FLOW_SETTING true are
                // saved before startMainPage runs.
                prefs.edit().putInt("com.vivo.game.USE_MOBILE", 1)
                        .putBoolean("com.vivo.game.SAVE_FLOW_SETTING", true).commit();
            }
            activity.startMainPage();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.mobileDialogHandled = true;
        activity.finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.mobileWarningShown = false;
        if (!activity.mobileDialogHandled) {
            activity.finish();
        }
    }
}
