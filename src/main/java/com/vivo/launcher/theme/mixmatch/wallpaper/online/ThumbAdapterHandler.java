/*
 * Runs thumbnail adapter work on the handler's thread. Message 0 refreshes the adapter's views and
 * message 1 starts a CacheCleanTask. ThumbLoadTask sends both, removing pending copies first.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.Handler;
import android.os.Message;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

import java.util.concurrent.RejectedExecutionException;

final class ThumbAdapterHandler extends Handler {
   final OnlineThumbAdapter adapter;

   ThumbAdapterHandler(OnlineThumbAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 0:
         this.adapter.notifyDataSetChanged();
         return;
      case 1:
         CacheCleanTask cleanTask = new CacheCleanTask(this.adapter);

         try {
            // CacheCleanTask reads no parameters, so the single empty string is ignored.
            cleanTask.execute(new String[]{""});
         } catch (RejectedExecutionException e) {
            // When the executor rejects the task, the clean is dropped and only logged.
            WallpaperLog.log("OnlineThumbAdapter", "localRejectedExecutionException");
            return;
         }
      default:
      }
   }
}
