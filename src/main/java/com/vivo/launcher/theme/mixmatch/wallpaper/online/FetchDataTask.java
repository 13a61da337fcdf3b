/*
 * Loads one category cover in the background through the fragment's loader. On the main thread it
 * removes itself from fetchTasks, then posts message 10003 to the fragment's handler with the
 * result in arg1 and the link in obj. FragmentHandler starts a preload for that link when arg1 is
 * 1.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.AsyncTask;
import android.os.Message;

final class FetchDataTask extends AsyncTask {
   final WallpaperOnlineFragment fragment;
   private boolean cancelled = false;
   private WallpaperLink item = null;

   public FetchDataTask(WallpaperOnlineFragment fragment, WallpaperLink item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // A cancelled task skips the load and reports 0, which FragmentHandler handles like any
      // result other than 1.
      return !this.cancelled?Integer.valueOf(this.fragment.loader.loadCover(this.fragment.context, this.item.getTitle(), this.item.getUrl(), this.fragment.type)):Integer.valueOf(0);
   }

   @Override
   protected final void onCancelled() {
      this.cancelled = true;
   }

   @Override
   protected final void onPostExecute(Object resultObject) {
      Integer result = (Integer)resultObject;
      this.fragment.fetchTasks.remove(this);
      Message message = new Message();
      message.what = 10003;
      message.arg1 = result.intValue();
      message.obj = this.item;
      this.fragment.handler.sendMessage(message);
   }

   @Override
   protected final void onPreExecute() {
   }

   @Override
   protected final void onProgressUpdate(Object... values) {
   }
}
