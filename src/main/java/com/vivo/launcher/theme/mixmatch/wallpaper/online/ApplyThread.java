package com.vivo.launcher.theme.mixmatch.wallpaper.online;

final class ApplyThread extends Thread {
   final WallpaperOnlinePreview preview;
   private final String paperId;

   ApplyThread(WallpaperOnlinePreview preview, String paperId) {
      this.preview = preview;
      this.paperId = paperId;
   }

   @Override
   public final void run() {
      // Type 1 uses applyLockscreen and every other type uses applyWallpaper. Both run off the main
      // thread.
      if(this.preview.type == 1) {
         this.preview.applyLockscreen(this.paperId);
      } else {
         this.preview.applyWallpaper(this.paperId);
      }
   }
}
