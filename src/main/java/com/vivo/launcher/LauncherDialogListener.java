package com.vivo.launcher;

import android.content.DialogInterface;

/**
 * Tracks each shown dialog in the launcher, so that a HOME press or the end of binding can close it.
 */
final class LauncherDialogListener extends DialogListenerBase {
    final Launcher launcher;

    LauncherDialogListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        launcher.addShowingDialog(dialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        launcher.removeShowingDialog(dialog);
    }
}
