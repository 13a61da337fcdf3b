package com.vivo.launcher;

import android.content.DialogInterface;

/**
 * "Cancel" of the stop-download dialog: cancels it, so its cancel listener restores the item.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;

    CancelClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
