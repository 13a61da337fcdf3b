package com.vivo.launcher.theme.mixmatch.wallpaper.local;

/**
 * Applies ConfirmWallPaper's current page off the main thread: as the lock picture for type 1,
 * as the desktop wallpaper otherwise.
 */
final class ScrollListener extends Thread {
    final ConfirmWallPaper paper;

    ScrollListener(ConfirmWallPaper paper) {
        this.paper = paper;
    }

    @Override
    public final void run() {
        if (paper.mType == 1) {
            ConfirmWallPaper.applyLockScreen(paper);
        } else {
            ConfirmWallPaper.applyWallpaper(paper);
        }
    }
}
