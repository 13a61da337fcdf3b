/*
 * Pushes the observer's status, progress and download status into DownloadAppIcon.updateProgress;
 * the values are read when the runnable runs, not when it was posted.
 */
package com.vivo.launcher.spirit;

final class DownloadStatusUpdateRunnable implements Runnable {
    final DownloadStatusObserver observer;

    DownloadStatusUpdateRunnable(DownloadStatusObserver observer) {
        this.observer = observer;
    }

    public final void run() {
        this.observer.icon.updateProgress(this.observer.icon.appInfo.status, this.observer.icon
                .appInfo.progressAmount, this.observer.icon.appInfo.downloadStatus);
    }
}
