/*
 * Applies the online fragment's background results on the handler's thread. LoadListThread sends
 * 10001 when it found categories and 10002 when it found none. FetchDataTask and
 * ResultNotifyThread send 10003 after a cover load.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

final class FragmentHandler extends Handler {
   final WallpaperOnlineFragment fragment;

   FragmentHandler(WallpaperOnlineFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void handleMessage(Message message) {
      if(message.what == 10001) {
         // This is set even when storage is not mounted; in that case the list is left as it is.
         this.fragment.reloadOnFocus = true;
         if(WallpaperUtils.isStorageMounted()) {
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.emptyView.setVisibility(View.GONE);
            WallpaperOnlineFragment.initHeader(this.fragment);
            // The adapter is rebuilt from the hotCategories list that LoadListThread assigned
            // before it sent 10001.
            this.fragment.rowAdapter = new OnlineWallpaperRowAdapter(this.fragment.context, this.fragment.type, this.fragment.hotCategories);
            this.fragment.listView.setAdapter(this.fragment.rowAdapter);
            this.fragment.startTasks();
         }
      } else if(message.what == 10002) {
         this.fragment.reloadOnFocus = false;
         // Without storage the unmount layout that initView showed stays alone, not under the empty view.
         if(WallpaperUtils.isStorageMounted()) {
            this.fragment.listView.setVisibility(View.GONE);
            this.fragment.emptyView.setVisibility(View.VISIBLE);
         }
      } else if(message.what == 10003) {
         this.fragment.headerView.refreshImages();
         this.fragment.rowAdapter.notifyDataSetChanged();
         // Only a first-pass result of 1 from FetchDataTask starts a preload. ResultNotifyThread
         // reports with arg1 2 and no link, so its message refreshes the views without starting
         // another thread.
         if(message.arg1 == 1) {
            WallpaperLink link = (WallpaperLink)message.obj;
            if(link != null) {
               (new ResultNotifyThread(this, link)).start();
            }
         }
      }

   }
}
