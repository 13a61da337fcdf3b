/*
 * Turns a grid click into a selection. It checks the position, records the click and sets the
 * column count on the clicked AppInfo, copies the selected item's position to it when that
 * position is above 0, and then passes it to the listener.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.evmerel.appstore.parser.AppInfo;

final class RecommendItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	final RecommendGridAdapter adapter;

	private RecommendItemClickListener(RecommendGridAdapter recommendgridadapter)
	{
		adapter = recommendgridadapter;
	}

	RecommendItemClickListener(RecommendGridAdapter recommendgridadapter, byte ignored)
	{
		this(recommendgridadapter);
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		if (position >= 0 && position < adapter.getCount())
		{
			AppInfo item = (AppInfo)adapter.getItem(position);
			item.setColumns(adapter.columns);
			item.recordClick();
			if (adapter.selectedItem.getPosition() > 0)
				item.setPosition(adapter.selectedItem.getPosition());
			if (adapter.listener != null)
				adapter.listener.onItemSelected(item);
		}
	}
}
