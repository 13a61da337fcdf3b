/*
 * Handles a tap on a recommendation item half. It reads the AppInfo that getView stored as the
 * view's tag and stamps it with the adapter's current source. It then passes the item to the
 * adapter's callback when one is set; without a callback, the tap only updates the source.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

import com.evmerel.appstore.parser.AppInfo;

final class RecommendRowClickListener implements View.OnClickListener {
    final RecommendListAdapter adapter;

    RecommendRowClickListener(RecommendListAdapter adapter, byte ignored) {
        this(adapter);
    }

    private RecommendRowClickListener(RecommendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AppInfo appInfo = (AppInfo) view.getTag();
        appInfo.setFrom(this.adapter.source);
        if (this.adapter.clickListener != null) {
            this.adapter.clickListener.onItemClick(appInfo);
        }
    }
}
