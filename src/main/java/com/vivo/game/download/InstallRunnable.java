package com.vivo.game.download;

import android.content.ContentValues;

import com.vivo.game.provider.GameProviderUris;

/**
 * Installs the service's downloaded package: marks the game installing (status 2) and hands the
 * file to the system installer, which reports back through PACKAGE_ADDED.
 */
class InstallRunnable implements Runnable {
    private final OpenDownloadService service;

    InstallRunnable(OpenDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        service.getContentResolver().update(GameProviderUris.PACKAGE_URI, values, "name=? AND downloadId=?",
                new String[] {service.packageName, String.valueOf(service.downloadId)});
        OpenDownloadService.showDownloadedNotificationAndInstall(service, service.apkPath, service.gameTitle,
                service.notificationId);
    }
}
