/*
 * When the list moves a row view to its scrap heap, cancels that row's icon load with interruption
 * allowed before the view is reused; the view's tag must be an AppItemHolder.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.evmerel.appstore.cache.ImageLoadTask;

final class RecycleCancelListener implements AbsListView.RecyclerListener
{
	final PackageListAdapter adapter;
	
	RecycleCancelListener(PackageListAdapter listAdapter)
	{
		adapter = listAdapter;
	}

	@Override
	public final void onMovedToScrapHeap(View convertView)
	{
		AppItemHolder holder = (AppItemHolder)convertView.getTag();
		ImageLoadTask iconTask = holder.iconTask;
		if (iconTask != null) 
		{
			iconTask.cancel(true);
		}
	}
}
