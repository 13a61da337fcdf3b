/*
 * Handles the retry click for a DoubleColumnBaseListView by asking the list's adapter for its next
 * page.
 */
package com.evmerel.appstore.ui.base;

import android.view.View;

/**
 * 重试点击监听对象。
 */
final class DoubleColumnRetryClickListener implements View.OnClickListener {
    /**
     * 点击按钮所关联的ListView。
     */
    final DoubleColumnBaseListView listView;

    /**
     * 初始化点击按钮所关联的ListView。
     * @param listView 关联的ListView。
     */
    DoubleColumnRetryClickListener(DoubleColumnBaseListView listView) {
        this.listView = listView;
    }

    /**
     * 点击时加载更多数据。
     * @param view 被点击的按钮。
     */
    @Override
    public final void onClick(View view) {
        // Clicks that come before an adapter is attached are ignored, so loadNextPage is never
        // called on null.
        if (listView.adapter != null) {
            listView.adapter.loadNextPage();
        }
    }

}
