/*
 * Drives paging for a BaseListView from its scroll events. Once the first load has finished and
 * the last row is on screen when scrolling stops or flings, it does one of two things: it shows
 * the finished label, or it shows progress and asks the adapter for the next page. It reads and
 * writes the owner's footerLabel, footerProgress, footerView, adapter and loadedOnce fields
 * directly. All of these must be set before the user scrolls.
 */
package com.evmerel.appstore.ui.base;

import android.view.View;
import android.widget.AbsListView;

import com.vivo.launcher.R;

public final class BaseListScrollListener implements AbsListView.OnScrollListener {
    /**
     * 监控的ListView。
     */
    final BaseListView listView;

    /**
     * 获知所监控的ListView。
     * @param listView 监控的ListView。
     */
   public BaseListScrollListener(BaseListView listView) {
       this.listView = listView;
   }

   /**
    * 当一屏显示不下所有的列表数据时，移除列表到达底部时的背景。
    * @param view 被监听的ListView。
    * @param firstVisibleItem 当前时刻第一个屏幕上可见的ListView的item位置序号。
    * @param visibleItemCount 当前屏幕上可见的ListView中item的数量。
    * @param totalItemCount 总数量。
    */
   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem
           , int visibleItemCount, int totalItemCount) {
        // The two counts differ only when the rows do not fit on one screen. For example, 8
        // visible rows out of 30 remove the end background, while 5 of 5 keep it.
        if (visibleItemCount != totalItemCount) {
            listView.removeScrollEndBackground();
        }
   }

   /**
    * 滚动到ListView的底部时，触发加载更多的操作。
    * @param view 被监听的ListView。
    * @param scrollState 列表当前的滚动状态。
    */
   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
       // 检查屏幕上最后一个可见的位置，如果是列表的尾部，则加载更多数据。
      if (listView.listView.getFooterViewsCount() > 0
              && listView.loadedOnce
              && listView.listView.getCount() - 1 == listView.listView.getLastVisiblePosition()
          && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                  || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {

           // This branch is reached only when a footer exists, loadedOnce is true and the last
           // visible position equals getCount() - 1. For example, 40 entries (footer included)
           // with last visible position 39 qualify.
           if (listView.adapter.isLoadComplete()) {
              listView.footerLabel
                  .setText(listView.context.getString(R.string.loaded));
              listView.footerProgress.setVisibility(View.GONE);
              listView.footerView.setOnClickListener(null);
          } else {
              listView.footerLabel
                  .setText(listView.context.getString(R.string.load));
              listView.footerProgress.setVisibility(View.VISIBLE);
              listView.footerView.setOnClickListener(null);
              // The click listener and background are cleared before loadNextPage, so a tap on the
              // footer runs no handler while the page is loading.
              listView.footerView.setBackgroundDrawable(null);

              listView.adapter.loadNextPage();
          }
       } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
               && listView.adapter.isLoadComplete()
               && listView.listView.getCount() > 24) {

           // While the user drags, a fully loaded list with more than 24 entries (the footer
           // counts toward getCount) switches the footer to the finished state without reaching
           // the bottom.
           listView.footerLabel
               .setText(listView.context.getString(R.string.loaded));
           listView.footerProgress.setVisibility(View.GONE);
           listView.footerView.setOnClickListener(null);
      }
   }

}
