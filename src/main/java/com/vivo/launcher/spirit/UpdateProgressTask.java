package com.vivo.launcher.spirit;

/**
 * Runnable that sets the download icon's title from the stored string, then updates its progress.
 * It passes the given value along with the item's progressAmount and downloadStatus, which are
 * read when the task runs, not when it is created.
 */
final class UpdateProgressTask implements Runnable {
    private final String packageName;
    private final int progress;
    final DownloadAppIcon icon;

    UpdateProgressTask(DownloadAppIcon icon, String packageName, int progress) {
        this.icon = icon;
        this.packageName = packageName;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.icon.setTitle(packageName);
        this.icon.updateProgress(progress, icon.appInfo.progressAmount,
         icon.appInfo.downloadStatus);
    }
}
