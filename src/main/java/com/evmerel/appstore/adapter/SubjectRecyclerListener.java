/*
 * When the list moves a topic row's view to its scrap heap, this cancels that row's icon task with
 * cancel(true). The view's tag must be a SubjectViewHolder.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AbsListView;

final class SubjectRecyclerListener implements
		AbsListView.RecyclerListener {
	
	final SubjectAdapter adapter;
	
	SubjectRecyclerListener(SubjectAdapter adapter){
		this.adapter = adapter;
	}

	public final void onMovedToScrapHeap(View view) {
		SubjectViewHolder holder = (SubjectViewHolder) view.getTag();
        if (holder.iconTask != null) {
            holder.iconTask.cancel(true);
        }
	}

}
