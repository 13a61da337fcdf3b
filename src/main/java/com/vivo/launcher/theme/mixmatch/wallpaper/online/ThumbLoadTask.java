/*
 * Loads one item's thumbnail in the background through the adapter's image cache. On the main
 * thread it removes itself from loadTasks under loadLock and asks for a view refresh when the
 * item's position is on screen. It also asks for a cache clean when the load returned 1.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.AsyncTask;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

final class ThumbLoadTask extends AsyncTask {
   final OnlineThumbAdapter adapter;
   private boolean cancelled = false;
   private WallpaperItem item = null;

   public ThumbLoadTask(OnlineThumbAdapter adapter, WallpaperItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   public final String getItemId() {
      return this.item.getId();
   }

   @Override
   protected final Object doInBackground(Object... params) {
      if(this.cancelled) {
         // A cancelled task skips the load and reports 0, which starts no cache clean.
         return Integer.valueOf(0);
      } else {
         return Integer.valueOf(this.adapter.imageCache.loadThumb(this.adapter.context, this.item));
      }
   }

   @Override
   protected final void onCancelled() {
      this.cancelled = true;
   }

   @Override
   protected final void onPostExecute(Object resultObject) {
      Integer result = (Integer)resultObject;
      synchronized(this.adapter.loadLock) {
         this.adapter.loadTasks.remove(this);

         // scrollStart is the first visible position and scrollEnd is the visible count, both from
         // ThumbScrollListener. With scrollStart 12 and scrollEnd 6, positions 12 to 18 inclusive
         // pass.
         int position = this.item.getPosition();
         // Refresh only when the loaded item is currently on screen.
         if(position >= this.adapter.scrollStart && position <= this.adapter.scrollStart + this.adapter.scrollEnd) {
            // Queued messages are removed first, so many finished loads merge into one refresh.
            this.adapter.handler.removeMessages(0);
            this.adapter.handler.sendEmptyMessage(0);
         }

         if(result.intValue() == 1) {
            this.adapter.handler.removeMessages(1);
            this.adapter.handler.sendEmptyMessage(1);
         }
      }

   }

   @Override
   protected final void onPreExecute() {
   }

   @Override
   protected final void onProgressUpdate(Object... values) {
   }
}
