/*
 * When the list moves a row view to its scrap heap, this cancels, with interruption allowed, the
 * icon load task held in that view's ViewHolder tag, which must be a ViewHolder.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.evmerel.appstore.cache.ImageLoadTask;

final class RecycledViewCanceller implements
		AbsListView.RecyclerListener {

	RecycledViewCanceller(InstalledListAdapter installedlistadapter) {
		owner = installedlistadapter;
	}

	public final void onMovedToScrapHeap(View view) {
		ImageLoadTask imageloadtask = ((ViewHolder) view.getTag()).iconTask;
		if (imageloadtask != null)
			imageloadtask.cancel(true);
	}

	final InstalledListAdapter owner;
}
