/*
 * Handles download broadcasts for the online preview. A download_success updates the buttons when
 * it is for the item on screen, and it marks each matching item in wallpapers as downloaded and no
 * longer downloading. download_fail and download_pause do nothing. Any other action closes the
 * preview when external storage is not mounted.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

import java.util.Iterator;

final class DownloadReceiver extends BroadcastReceiver {
   final WallpaperOnlinePreview preview;

   DownloadReceiver(WallpaperOnlinePreview preview) {
      this.preview = preview;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      WallpaperLog.log("WallpaperOnlinePreview", "onReceive action=" + action);
      if(action.equals("com.vivo.launcher.action.download_success")) {
         // This is set for every successful download, even one for a different paper.
         // PreviewPageListener clears it again on each page change.
         this.preview.applyPending = true;
         String paperId = intent.getStringExtra("paperid");
         // The buttons change only for the paper on screen; a download of another paper leaves
         // them as they are.
         if(this.preview.currentItem.getId().equals(paperId)) {
            this.preview.viewButton.setVisibility(View.VISIBLE);
            this.preview.applyButton.setVisibility(View.VISIBLE);
            this.preview.deleteButton.setVisibility(View.VISIBLE);
            this.preview.applyButton.setEnabled(true);
            this.preview.applyButton.setText(R.string.wallpaper_apply);
            this.preview.deleteButton.setText(R.string.wallpaper_delete);
         }

         // The whole list is scanned, so duplicate entries with the same id are all updated.
         Iterator iterator = this.preview.wallpapers.iterator();

         while(iterator.hasNext()) {
            WallpaperItem item = (WallpaperItem)iterator.next();
            if(item.getId().equals(paperId)) {
               item.setDownloaded(true);
               item.setDownloading(false);
            }
         }
      } else if(!action.equals("com.vivo.launcher.action.download_fail") && !action.equals("com.vivo.launcher.action.download_pause")) {
         if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.preview.finish();
         }
      }

   }
}
