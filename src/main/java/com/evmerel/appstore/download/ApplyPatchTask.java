/*
 * Checks a downloaded patch against the service's expected MD5 and, if it matches, builds an APK
 * from the source dir plus the patch. The inputs and the completion flag all live in fields of the
 * shared OpenDownloadService, and results go back through its static callbacks.
 */
package com.evmerel.appstore.download;

import android.util.Log;

import com.evmerel.appstore.upgrade.FileDigest;

import java.io.File;

final class ApplyPatchTask implements Runnable {
    final OpenDownloadService openDownloadService;
    private final long downloadId;

    ApplyPatchTask(OpenDownloadService opendownloadservice, long id) {
        openDownloadService = opendownloadservice;
        downloadId = id;
    }

    @Override
    public final void run() {
        // A null digest means no check is wanted, so the patch counts as complete without reading
        // the file.
        if (openDownloadService.patchMd5 != null) {
            File patchFile = new File(openDownloadService.patchFilePath);
            openDownloadService.patchComplete = FileDigest.verifyDigest(openDownloadService.patchMd5, patchFile, true);
        } else {
            openDownloadService.patchComplete = true;
        }
        if (openDownloadService.patchComplete) {
            try {
                new BspatchApk().applyPatchToOldApk(openDownloadService.sourceDir, openDownloadService.apkFilePath, openDownloadService.patchFilePath);
                // Reached only when the patch step throws nothing; any exception is logged and
                // swallowed.
                OpenDownloadService.onPatchApplied(openDownloadService);
            } catch (Exception e) {
                Log.e("vivolauncher.OpenDownloadService", "BspatchApk is failed\uff01");
            }
        }
        // Runs even when verification or patching failed, so the service gets a finish event for
        // this id every time.
        OpenDownloadService.onPatchFinished(openDownloadService, openDownloadService.apkFilePath, downloadId);
    }
}
