/*
 * Loads the category list on a background thread and stores it in the fragment. It then posts
 * 10001 when there is at least one category, or 10002 when the list is empty. Pending messages of
 * that code are removed first, so repeated loads do not pile them up.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

final class LoadListThread extends Thread {
   final WallpaperOnlineFragment fragment;

   LoadListThread(WallpaperOnlineFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.fragment.hotCategories = WallpaperUtils.loadCategories(this.fragment.context, this.fragment.type);
      if(this.fragment.hotCategories.size() == 0) {
         this.fragment.handler.removeMessages(10002);
         this.fragment.handler.sendEmptyMessage(10002);
      } else {
         this.fragment.handler.removeMessages(10001);
         this.fragment.handler.sendEmptyMessage(10001);
      }
   }
}
