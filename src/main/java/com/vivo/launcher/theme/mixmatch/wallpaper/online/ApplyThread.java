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
      // Type 1 uses access$1300 and every other type uses access$1700. Both run off the main
      // thread.
      if(this.preview.type == 1) {
         WallpaperOnlinePreview.access$1300(this.preview, this.paperId);
      } else {
         WallpaperOnlinePreview.access$1700(this.preview, this.paperId);
      }
   }
}
