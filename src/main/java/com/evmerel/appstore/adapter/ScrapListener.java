/*
 * Cancels both icon loads of a recommendation row when the list moves its view to the scrap heap,
 * so a load still running cannot later draw into a view rebound to other items. The view's tag
 * must be the ItemViewHolder that getView sets.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.evmerel.appstore.cache.ImageLoadTask;

final class ScrapListener implements AbsListView.RecyclerListener {
    final RecommendListAdapter adapter;

    ScrapListener(RecommendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onMovedToScrapHeap(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        ImageLoadTask leftImageLoadTask = holder.leftIconTask;
        ImageLoadTask rightImageLoadTask = holder.rightIconTask;
        if (leftImageLoadTask != null) {
            leftImageLoadTask.cancel(true);
        }

        if (rightImageLoadTask != null) {
            rightImageLoadTask.cancel(true);
        }

    }
}
