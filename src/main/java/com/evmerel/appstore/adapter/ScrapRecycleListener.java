/*
 * When a list row moves to the scrap heap, this cancels its pending icon load with interruption,
 * so the load stops before the row is reused. It expects the row's tag to be the IgnoreViewHolder
 * that newView stores.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

import com.evmerel.appstore.cache.ImageLoadTask;

final class ScrapRecycleListener
        implements
            android.widget.AbsListView.RecyclerListener
{

    final IgnoreListAdapter owner;

    ScrapRecycleListener(IgnoreListAdapter ignorelistadapter)
    {
        owner = ignorelistadapter;
    }

    public final void onMovedToScrapHeap(View view)
    {
        ImageLoadTask imageloadtask = ((IgnoreViewHolder)view.getTag()).loadTask;
        // A row that was only bound through the fallback path may never have been given a task.
        if(imageloadtask != null)
        {
            imageloadtask.cancel(true);
        }
    }
}
