/*
 * Handles clicks for a BbkTitleView. When the title bar's context is an Activity, it stores the
 * clicked view as the bar's contentView. If that view is a ListView or GridView, it also scrolls
 * back to the first item. Other view types are stored but not scrolled.
 */
package com.evmerel.appstore.ui.base;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

final class TitleBarClickListener implements View.OnClickListener {
    final BbkTitleView titleBar;

    TitleBarClickListener(BbkTitleView titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * {@inheritDoc}
     */
   @Override
   public final void onClick(View view) {
      // When the context is not an Activity, nothing happens and contentView is not updated.
      if (titleBar.context instanceof Activity) {
          // 保留被点击的对象
          titleBar.contentView = view;

          // 判断被点击对象的类型，并滚动到顶部
          if (titleBar.contentView != null) {
              // Only ListView and GridView are handled, and each is reset with setSelection(0) to
              // the first item.
              if (titleBar.contentView instanceof ListView) {
                  ((ListView)titleBar.contentView).setSelection(0);
              } else if (titleBar.contentView instanceof GridView) {
                  ((GridView)titleBar.contentView).setSelection(0);
              }
          }
      }
   }

}
