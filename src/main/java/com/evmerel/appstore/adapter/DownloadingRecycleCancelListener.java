/*
 * When a downloading row's view is recycled, cancels the task kept in its DownloadingViewHolder,
 * if any, so that task stops working for a view that will show another row.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

final class DownloadingRecycleCancelListener
	implements android.widget.AbsListView.RecyclerListener
{

	final DownloadingItemAdapter adapter;

	DownloadingRecycleCancelListener(DownloadingItemAdapter downloaditemadapter)
	{
		adapter = downloaditemadapter;
	}

	public final void onMovedToScrapHeap(View view)
	{
		DownloadingViewHolder holder = (DownloadingViewHolder)view.getTag();
		if (holder.loadTask != null)
			holder.loadTask.cancel(true);
	}
}
