/*
 * Watches content changes on the handler passed to the constructor and maps each changed URI to a
 * paper id through the preview's downloader. Only a change for the item on screen fetches a status
 * and updates the download progress.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

final class PreviewObserver extends ContentObserver {
   final WallpaperOnlinePreview preview;

   PreviewObserver(WallpaperOnlinePreview preview, Handler handler) {
      super(handler);
      this.preview = preview;
   }

   @Override
   public final void onChange(boolean selfChange, Uri uri) {
      WallpaperLog.log("WallpaperOnlinePreview", "onChange selfChange=" + selfChange + ",uri=" + uri);
      String paperId = this.preview.downloader.getPaperId(uri);
      if(this.preview.currentItem.getId().equals(paperId)) {
         int status = this.preview.downloader.getStatus(uri);
         this.preview.showDownloadProgress(status);
      }

   }
}
