/*
 * Footer click handler set after a failed load on a non-empty double-column list; it asks the
 * adapter for its next page.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

final class DoubleColumnLoadMoreListener
	implements android.view.View.OnClickListener
{

	final DoubleColumnListViewAdapter adapter;

	DoubleColumnLoadMoreListener(DoubleColumnListViewAdapter doublecolumnlistviewadapter)
	{
		adapter = doublecolumnlistviewadapter;
	}

	public final void onClick(View view)
	{
		adapter.loadNextPage();
	}
}
