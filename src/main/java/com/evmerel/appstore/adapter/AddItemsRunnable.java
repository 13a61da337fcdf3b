/*
 * Runs on the adapter's handler to turn the flat list that handleLoadMessage stored in
 * adapter.items into two-item rows, append them through addItems, and then have the list view
 * update its load state. It depends on that order: the items must be stored before this runnable
 * is posted.
 */
package com.evmerel.appstore.adapter;

import android.util.Log;

import com.evmerel.appstore.parser.AppItem;
import com.evmerel.appstore.parser.DoubleColumnRow;

import java.util.ArrayList;

final class AddItemsRunnable
	implements Runnable
{

	final DoubleColumnListViewAdapter adapter;

	AddItemsRunnable(DoubleColumnListViewAdapter doublecolumnlistviewadapter)
	{
		adapter = doublecolumnlistviewadapter;
	}

	public final void run()
	{
		DoubleColumnListViewAdapter target = adapter;
		ArrayList source = adapter.items;
		int i;
		if (adapter.items != null)
			i = adapter.items.size();
		else
			i = 0;
		Log.d("DoubleColumnListViewAdapter", (new StringBuilder("convertedItems the list is ")).append(i).toString());
		// pair the loaded items into rows of two; an odd last item gets an empty right cell
		ArrayList rows = new ArrayList();
		int size = source.size();
		// Example: 5 items give rows (0,1), (2,3) and then (4, null); 4 items give exactly two
		// full rows.
		if (size % 2 == 0)
		{
			for (i = 0; i < size; i += 2)
			{
				DoubleColumnRow row = new DoubleColumnRow((AppItem)source.get(i), (AppItem)source.get(i + 1));
				rows.add(row);
			}

		} else
		{
			for (i = 0; i < size - 1; i += 2)
			{
				DoubleColumnRow row = new DoubleColumnRow((AppItem)source.get(i), (AppItem)source.get(i + 1));
				rows.add(row);
			}

			rows.add(new DoubleColumnRow((AppItem)source.get(size - 1), null));
		}
		target.addItems(rows);
		if (adapter.callback != null)
		{
			ItemsCallback currentCallback = adapter.callback;
			adapter.items.size();
		}
		if (adapter.listView != null)
			adapter.listView.updateLoadState();
	}
}
