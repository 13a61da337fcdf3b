package com.vivo.launcher.classic;

import android.content.DialogInterface;

/**
 * Does the click listener's cleanup, then removes the dialog from the application's list of
 * showing dialogs.
 */
final class ThumbnailClingDismissListener implements DialogInterface.OnDismissListener {
    final ClassicLauncher2 launcher;

    ThumbnailClingDismissListener(ClassicLauncher2 theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ClassicLauncher2.dismissThumbnailPreview(launcher);
        ClassicLauncher2.resetThumbnailState(launcher);
        launcher.application.removeShowingDialog(dialog);
    }
}
