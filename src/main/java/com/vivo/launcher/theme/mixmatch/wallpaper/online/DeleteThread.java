/*
 * Runs on its own thread. It deletes the wallpaper file, broadcasts paper_delete, has
 * WallpaperUtils rescan media for the paper id, and dismisses any showing progress dialog. It then
 * cancels the pager adapter's loads, marks the current item as not downloaded and finishes the
 * preview.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Intent;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;

final class DeleteThread extends Thread {
   final DeleteClickListener listener;
   private final File file;
   private final String paperId;

   DeleteThread(DeleteClickListener listener, File file, String paperId) {
      this.listener = listener;
      this.file = file;
      this.paperId = paperId;
   }

   @Override
   public final void run() {
      this.file.delete();
      this.listener.preview.sendBroadcast(new Intent("com.vivo.launcher.action.paper_delete"));
      WallpaperUtils.scanMediaFile(this.listener.preview, this.paperId);
      if(this.listener.preview.progressDialog != null && this.listener.preview.progressDialog.isShowing()) {
         this.listener.preview.progressDialog.dismiss();
         // The field is nulled after dismissal, so later checks of progressDialog find no dialog.
         this.listener.preview.progressDialog = null;
      }

      if(this.listener.preview.pagerAdapter != null) {
         this.listener.preview.pagerAdapter.cancelAllLoads();
      }

      this.listener.preview.currentItem.setDownloaded(false);
      this.listener.preview.finish();
   }
}
