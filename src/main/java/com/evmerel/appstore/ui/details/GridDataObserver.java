/*
 * Shows the recommendation grid only while its adapter has items, checking on every data-change
 * notification; invalidation changes nothing.
 */
package com.evmerel.appstore.ui.details;

import android.database.DataSetObserver;
import android.view.View;

final class GridDataObserver extends DataSetObserver {
	final DetailRecommendGridView gridView;
	private GridDataObserver(DetailRecommendGridView gridView) {
		this.gridView = gridView;
	}

	GridDataObserver(DetailRecommendGridView gridView, byte b) {
		this(gridView);
	}
	
	@Override
	public final void onChanged() {
		if (gridView.adapter.getCount() == 0) {
			gridView.gridView.setVisibility(View.GONE);
			return;
		}
		gridView.gridView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onInvalidated() {

	}
}
