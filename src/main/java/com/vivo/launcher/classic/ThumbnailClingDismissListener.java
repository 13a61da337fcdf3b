/*
 * When the thumbnail cling dialog closes by any path, dismisses the thumbnail preview, resets the
 * thumbnail state, and removes the dialog from the application's list of showing dialogs.
 */
package com.vivo.launcher.classic;

import android.content.DialogInterface;

final class ThumbnailClingDismissListener implements DialogInterface.OnDismissListener {
    final ClassicLauncherFragment launcher;

    ThumbnailClingDismissListener(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ClassicLauncherFragment.dismissThumbnailPreview(launcher);
        ClassicLauncherFragment.resetThumbnailState(launcher);
        launcher.application.removeShowingDialog(dialog);
    }
}
