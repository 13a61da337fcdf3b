/*
 * Recycler listener for CategoryListAdapter rows. When a row moves to the scrap heap, it reads the
 * ListItemViewHolder from the view's tag and cancels, with interruption allowed, each of the six
 * icon tasks that has been started. Null tasks are skipped, so rows with only some icons loading
 * are handled, and the tag must be a ListItemViewHolder.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.evmerel.appstore.cache.ImageLoadTask;

final class ScrapRecycleCanceller implements AbsListView.RecyclerListener{
	final CategoryListAdapter owner;

	ScrapRecycleCanceller(CategoryListAdapter f) {
		owner = f;
	}
	
	@Override
	public final void onMovedToScrapHeap(View paramView) {
		ListItemViewHolder holder = (ListItemViewHolder)paramView.getTag();
		ImageLoadTask t1 = holder.iconTask1;
		ImageLoadTask t2 = holder.iconTask2;
		ImageLoadTask t3 = holder.iconTask3;
		ImageLoadTask t4 = holder.iconTask4;
		ImageLoadTask t5 = holder.iconTask5;
		ImageLoadTask t6 = holder.iconTask6;
		
		if (t1 != null) {
			t1.cancel(true);
		}
		
		if (t2 != null) {
			t2.cancel(true);
		}
		
		if (t3 != null) {
			t3.cancel(true);
		}
		
		if (t4 != null) {
			t4.cancel(true);
		}
		
		if (t5 != null) {
			t5.cancel(true);
		}
		
		if (t6 != null) {
			t6.cancel(true);
		}
	}
}
