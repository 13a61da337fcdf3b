package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.content.Intent;
import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;

/**
 * Positive button of ConfirmWallPaper's delete dialog: deletes the file, has the media scanner
 * forget it, announces the deletion and closes the screen.
 */
final class ScanTask implements View.OnClickListener {
    final ConfirmWallPaper paper;
    private final File file;
    private final String path;

    ScanTask(ConfirmWallPaper paper, File file, String path) {
        this.paper = paper;
        this.file = file;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        file.delete();
        WallpaperUtils.scanMediaFile(paper, path);
        paper.sendBroadcast(new Intent("com.vivo.launcher.action.paper_delete"));
        paper.finish();
    }
}
