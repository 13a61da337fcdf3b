/*
 * A click starts a DeleteThread for the given file and paper id, so the file removal and the work
 * that follows run off the main thread.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.view.View;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {
   final WallpaperOnlinePreview preview;
   private final File file;
   private final String paperId;

   DeleteClickListener(WallpaperOnlinePreview preview, File file, String paperId) {
      this.preview = preview;
      this.file = file;
      this.paperId = paperId;
   }

   @Override
   public final void onClick(View view) {
      (new DeleteThread(this, this.file, this.paperId)).start();
   }
}
