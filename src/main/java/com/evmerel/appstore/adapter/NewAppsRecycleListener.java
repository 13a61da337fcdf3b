/*
 * When a NewAppsAdapter row moves to the list's scrap heap, cancels the icon task and both
 * screenshot tasks held in its ItemHolder, with interruption allowed, so loads started for the old
 * item stop. A task stays null until getView starts it, and the view's tag must be an ItemHolder.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.evmerel.appstore.cache.ImageLoadTask;

final class NewAppsRecycleListener implements AbsListView.RecyclerListener {
	final NewAppsAdapter adapter;

	NewAppsRecycleListener(NewAppsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onMovedToScrapHeap(View paramView) {
		ItemHolder itemHolder = (ItemHolder)paramView.getTag();
		ImageLoadTask loadTask = itemHolder.loadTask;
		ImageLoadTask cacheTask = itemHolder.cacheTask;
		ImageLoadTask logoTask = itemHolder.logoTask;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (cacheTask != null ) {
			cacheTask.cancel(true);
		}
		if (logoTask != null) {
			logoTask.cancel(true);
		}
	}
}
