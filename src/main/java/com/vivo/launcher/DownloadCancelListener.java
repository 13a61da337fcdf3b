package com.vivo.launcher;

import android.content.DialogInterface;

import com.vivo.launcher.spirit.DownloadInfo;

/**
 * The stop-download dialog was cancelled: the download goes on and the item is restored.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final Launcher launcher;
    private final DownloadInfo info;

    DownloadCancelListener(Launcher launcher, DownloadInfo info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Launcher.notifyPendingInfoCleared(launcher, info);
        Launcher.clearActiveDialog(launcher);
        Launcher.clearPendingInfo(launcher);
    }
}
