/*
 * When the update list moves a row's view to its scrap heap, this cancels the icon task stored in
 * that row's UpdateViewHolder. A row bound without an icon URL may still hold an older task.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

final class UpdateRecyclerListener implements
		AbsListView.RecyclerListener {
	
	final UpdateListAdapter adapter;
	
	UpdateRecyclerListener(UpdateListAdapter adapter){
		this.adapter = adapter;
	}

	public final void onMovedToScrapHeap(View view) {
		UpdateViewHolder holder = (UpdateViewHolder) view.getTag();
        if (holder.iconTask != null) {
            holder.iconTask.cancel(true);
        }
	}

}
