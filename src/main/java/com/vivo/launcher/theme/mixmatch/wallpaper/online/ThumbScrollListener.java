/*
 * On each scroll callback it stores the first visible position and the number of visible items in
 * the adapter. ThumbLoadTask reads them to decide whether a finished thumbnail is on screen.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.widget.AbsListView;

final class ThumbScrollListener implements AbsListView.OnScrollListener {
   final OnlineThumbAdapter adapter;

   ThumbScrollListener(OnlineThumbAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.adapter.scrollStart = firstVisibleItem;
      this.adapter.scrollEnd = visibleItemCount;
   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
   }
}
