/*
 * Background thread that writes a wallpaper preview bitmap to a PNG file, creating the data
 * directory first when it is missing, and always recycles the bitmap when it finishes.
 */
package com.vivo.launcher.classic;

import android.graphics.Bitmap;
import android.util.Log;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class WallpaperPreviewSaver extends Thread {
    final ClassicLauncherFragment launcher;
    private final Bitmap previewBitmap;

    WallpaperPreviewSaver(ClassicLauncherFragment paramLauncher2, Bitmap paramBitmap) {
        this.launcher = paramLauncher2;
        this.previewBitmap = paramBitmap;
    }

    @Override
    public final void run() {
        File file = new File(WallpaperUtils.wallpaperDataDir);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist.
            file.mkdir();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(WallpaperUtils.deskshotDir);
            // PNG is lossless, so the quality value 90 has no effect.
            this.previewBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException localIOException) {
                }
            }
            // The bitmap is recycled even after a failure, so the caller must not use it once the
            // thread starts.
            if ((this.previewBitmap != null) && (!this.previewBitmap.isRecycled())) this.previewBitmap.recycle();
            Log.d("vivoLauncher.ClassicLauncher", "wallpaper preview shoot end");
        }
    }
}
