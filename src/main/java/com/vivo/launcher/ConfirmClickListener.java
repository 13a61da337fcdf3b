package com.vivo.launcher;

import android.content.DialogInterface;

/**
 * "Set as default" of the default-launcher prompt: sends HOME so that the system asks which home
 * to keep.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;

    ConfirmClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        launcher.defaultLauncherChecker.goHome();
    }
}
