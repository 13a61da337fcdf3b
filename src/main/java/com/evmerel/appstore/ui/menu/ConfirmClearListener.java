/*
 * Positive-button handler of the clear-cache dialog: it closes the dialog and runs a new
 * ClearCacheTask through AsyncTaskUtils.executeTaskSerial, using the settings screen held by the
 * owning ClearCacheClickListener.
 */
package com.evmerel.appstore.ui.menu;

import android.content.DialogInterface;

import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class ConfirmClearListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener owner;

    ConfirmClearListener(ClearCacheClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ClearCacheTask task = new ClearCacheTask(this.owner.settings, (byte) 0);
        AsyncTaskUtils.executeTaskSerial(task);
    }
}
