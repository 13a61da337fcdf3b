package com.vivo.launcher;

import android.content.DialogInterface;

import com.vivo.launcher.spirit.DownloadInfo;

/**
 * "OK" of the stop-download dialog: asks the app store to stop the download.
 */
final class StopDownloadListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    private final DownloadInfo info;

    StopDownloadListener(Launcher launcher, DownloadInfo info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        launcher.sendDownloadBroadcast(info, "vivo.launcher.action.STOP_DOWNLOAD");
        Launcher.notifyPendingInfoCleared(launcher, info);
        Launcher.clearActiveDialog(launcher);
        Launcher.clearPendingInfo(launcher);
    }
}
