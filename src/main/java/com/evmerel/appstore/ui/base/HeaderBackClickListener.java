/*
 * Finishes the Activity behind a HeaderView when its back button is clicked. The header's context
 * is cast to Activity on each click, so any other context type throws ClassCastException.
 */
package com.evmerel.appstore.ui.base;

import android.app.Activity;
import android.view.View;

final class HeaderBackClickListener implements View.OnClickListener {
    /**
     * 已定义的头部。
     */
    final HeaderView headerView;

    /**
     * 返回按钮所关联的头部视图。
     * @param headerView 返回按钮所关联的头部视图。
     */
    private HeaderBackClickListener(HeaderView headerView) {
        this.headerView = headerView;
    }

    /**
     * The byte argument is unused. It only makes this package-visible overload distinct from the
     * private constructor it delegates to.
     */
    HeaderBackClickListener(HeaderView headerView, byte ignored) {
        this(headerView);
    }

    /**
     * 点击返回按钮时结束所关联的Activity。
     * @param view 点击的按钮。
     */
    @Override
    public final void onClick(View view) {
        ((Activity)headerView.context).finish();
    }

}
