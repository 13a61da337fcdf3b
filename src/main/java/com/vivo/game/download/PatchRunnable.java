package com.vivo.game.download;

/**
 * Builds the new package from the installed one and the downloaded patch with the native
 * bspatch library, then installs it. Without the library (libBspatchApk is not part of this
 * program) the patch file itself goes to installPackage, which reports the install as failed.
 */
class PatchRunnable implements Runnable {
    private final OpenDownloadService service;

    PatchRunnable(OpenDownloadService service) {
        this.service = service;
    }

    private static native int applyPatchToOldApk(String oldApkPath, String newApkPath, String patchPath);

    @Override
    public void run() {
        service.patchComplete = true;
        int result;
        try {
            result = applyPatchToOldApk(service.sourceApkPath, service.newApkPath, service.patchFilePath);
        } catch (UnsatisfiedLinkError e) {
            result = -1;
        }
        if (result == 0) {
            OpenDownloadService.setBspatchComplete(service);
            OpenDownloadService.startInstall(service, service.packageName, service.newApkPath, service.downloadId);
        } else {
            OpenDownloadService.startInstall(service, service.packageName, service.patchFilePath, service.downloadId);
        }
    }
}
