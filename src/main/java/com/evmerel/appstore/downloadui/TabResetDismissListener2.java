package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;

import com.evmerel.appstore.ui.AppStoreTabActivity;

final class TabResetDismissListener2 implements DialogInterface.OnDismissListener {
    final AppVerDetectingTask owner;

    TabResetDismissListener2(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface arg1) {
        // Same as TabResetDismissListener: clears the save-flow flag, then resets the task.
        AppStoreTabActivity.sSaveFlowEnabled = false;
        this.owner.reset();
    }
}
