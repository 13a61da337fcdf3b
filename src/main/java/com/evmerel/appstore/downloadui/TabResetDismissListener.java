/*
 * On dismissal, clears AppStoreTabActivity's static save-flow flag and then resets the owning
 * check task.
 */
package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;

import com.evmerel.appstore.ui.AppStoreTabActivity;

final class TabResetDismissListener implements DialogInterface.OnDismissListener {
    final AppVerDetectingTask owner;

    TabResetDismissListener(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface arg1) {
        // The flag is static, so clearing it affects every AppStoreTabActivity in the process.
        AppStoreTabActivity.sSaveFlowEnabled = false;
        this.owner.reset();
    }
}
