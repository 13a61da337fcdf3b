/*
 * Starts a system update from a dialog button. In mode 201 it first closes the clicked dialog; it
 * then always calls the owner's onPreCheck, and when the package name is blank it broadcasts the
 * system update action.
 */
package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class SystemUpdateClickListener implements DialogInterface.OnClickListener {
    final AppVerDetectingTask owner;
    private final int mode;
    private final String packageName;

    SystemUpdateClickListener(AppVerDetectingTask owner,
            int mode, String packageName) {
        this.owner = owner;
        this.mode = mode;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 201) {
            // Uses the static form with the dialog that was clicked, not the owner's dialog field.
            AppVerDetectingTask.dismissDialogSafely((android.app.Dialog) dialog);
        }

        this.owner.onPreCheck();

        // A non-blank package name leaves only onPreCheck's effect; no broadcast is sent.
        if (this.owner.isBlank(this.packageName)) {
            Intent intent = new Intent(
                    "com.evmerel.action.SYSTEM_UPDATE");
            this.owner.context.sendBroadcast(intent);
            Log.d("vivolauncher.AppStore.AppVerDetectingTask",
                    "sendBroadcast:SNSConstant.ACTION_SYSTEM_UPDATE");
        }
    }
}
