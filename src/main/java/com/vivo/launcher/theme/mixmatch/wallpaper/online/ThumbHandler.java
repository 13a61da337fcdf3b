/*
 * Applies thumbnail grid results for the thumb screen on the handler's thread. Codes 1001 and 1002
 * end the first load of a tab, and 1003 and 1004 end a load-more. Code 1005 switches to the tab at
 * selectedIndex, cancelling the adapter's pending loads before it loads the new selection.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

import java.util.ArrayList;

final class ThumbHandler extends Handler {
   final WallpaperOnlineThumb thumb;

   ThumbHandler(WallpaperOnlineThumb thumb) {
      this.thumb = thumb;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 1001:
         WallpaperLog.log("WallpaperOnlineThumb", "WallpaperOnlineThumb MSG_GETDATA_SUCCESS " + message.arg1);
         // arg1 carries the tab index. A result for a tab that is no longer selected, say 2 while
         // selectedIndex is 0, is dropped, and that tab is not marked loaded.
         if(message.arg1 == this.thumb.selectedIndex) {
            this.thumb.gridView.setVisibility(View.VISIBLE);
            this.thumb.progressLayout.setVisibility(View.GONE);
            this.thumb.noDataLayout.setVisibility(View.GONE);
            // Items come from thumbLists at the tab index, so thumbLists must hold an entry there
            // before 1001 is sent.
            this.thumb.thumbAdapter.setItems((ArrayList)this.thumb.thumbLists.get(message.arg1));
            this.thumb.loadedFlags.set(message.arg1, true);
            this.thumb.markDownloadedState(message.arg1);
            this.thumb.thumbAdapter.notifyDataSetChanged();
            this.thumb.updateLastPageState();
         }
         break;
      // Unlike 1001, a failure carries no tab check and always shows the no-data layout.
      case 1002:
         WallpaperLog.log("WallpaperOnlineThumb", "WallpaperOnlineThumb MSG_GETDATA_FAIL");
         this.thumb.gridView.setVisibility(View.GONE);
         this.thumb.progressLayout.setVisibility(View.GONE);
         this.thumb.noDataLayout.setVisibility(View.VISIBLE);
         break;
      case 1003:
         WallpaperLog.log("WallpaperOnlineThumb", "WallpaperOnlineThumb MSG_GETMOREDATA_SUCCESS");
         // The message holds no index, so load-more results always go to the selected tab.
         this.thumb.thumbAdapter.setItems((ArrayList)this.thumb.thumbLists.get(this.thumb.selectedIndex));
         this.thumb.markDownloadedState(this.thumb.selectedIndex);
         this.thumb.thumbAdapter.notifyDataSetChanged();
         this.thumb.gridContainer.onLoadMoreFinished();
         this.thumb.updateLastPageState();
         break;
      case 1004:
         WallpaperLog.log("WallpaperOnlineThumb", "WallpaperOnlineThumb MSG_GETMOREDATA_FAIL");
         // The grid container is told that loading has ended on failure too, as it is on success.
         this.thumb.gridContainer.onLoadMoreFinished();
         break;
      case 1005:
         WallpaperLog.log("WallpaperOnlineThumb", "WallpaperOnlineThumb MSG_TAB_CHANGE title=" + ((WallpaperLink)this.thumb.categories.get(this.thumb.selectedIndex)).getTitle());
         this.thumb.thumbAdapter.cancelAllLoads();
         this.thumb.loadThumbsForSelection();
      }

   }
}
