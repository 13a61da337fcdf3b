/*
 * Clears cached wallpaper images in the background. It deletes every file under the preview
 * directory tree, then, when WallpaperUtils.isCacheFull returns true, deletes up to 40 files from
 * the thumbnail directory. ThumbAdapterHandler starts it when a thumbnail load returns result 1.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.AsyncTask;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;

final class CacheCleanTask extends AsyncTask {
   final OnlineThumbAdapter adapter;
   private boolean cancelled = false;

   public CacheCleanTask(OnlineThumbAdapter adapter) {
      this.adapter = adapter;
   }

   // Deletes at most 40 files from the thumbnail directory.
   private static void trimCache() {
      File[] files = (new File(WallpaperUtils.getThumbDir())).listFiles();
      // This counts delete attempts, not successful deletions. With 100 files listed, the first 40
      // in listFiles order go; with 25 files, all 25 go; an empty directory returns at once.
      int remaining = 40;
      int count = files.length;
      int index = 0;

      while(true) {
         if(index >= count) {
            return;
         }

         File file = files[index];
         file.delete();
         --remaining;
         if(remaining == 0) {
            return;
         }

         ++index;
      }
   }

   /**
    * Every file under target at any depth is deleted, but the directories stay, because only files
    * reach delete(). A plain file passed in is deleted directly.
    */
   private void deleteRecursive(File target) {
      if(target.isFile()) {
         target.delete();
      } else {
         File[] children = target.listFiles();
         // listFiles gives null when target is not a directory it can list, so there is nothing to
         // walk.
         if(children == null) {
            return;
         }
         int count = children.length;

         for(int index = 0; index < count; ++index) {
            File child = children[index];
            if(child.isDirectory()) {
               this.deleteRecursive(child);
            } else {
               child.delete();
            }
         }
      }

   }

   @Override
   protected final Object doInBackground(Object... params) {
      // When the cancelled flag is set, no deletion runs. The returned 0 is not read by
      // onPostExecute.
      if(this.cancelled) {
         return 0;
      } else {
         this.deleteRecursive(new File(WallpaperUtils.getPreviewDir()));
         if(WallpaperUtils.isCacheFull()) {
            trimCache();
         }

         return 0;
      }
   }

   @Override
   protected final void onCancelled() {
      this.cancelled = true;
   }

   @Override
   protected final void onPostExecute(Object result) {
      synchronized(this.adapter.loadLock) {
      }
   }

   @Override
   protected final void onPreExecute() {
   }

   @Override
   protected final void onProgressUpdate(Object... values) {
   }
}
