/*
 * Main-thread handler for the recommend grid. A what of 1 shows the detail content, installs the
 * loaded list and refreshes the grid, then sets the item click listener; 30 shows the content but
 * hides the grid.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class RecommendHandler extends Handler
{

	final RecommendGridAdapter adapter;

	public RecommendHandler(RecommendGridAdapter recommendgridadapter, Looper looper)
	{
		super(looper);
		adapter = recommendgridadapter;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:  
			adapter.parentView.showDetailContent();
			adapter.items = (ArrayList)msg.obj;
			adapter.notifyDataSetChanged();
			adapter.gridView.gridView.setOnItemClickListener(adapter.itemClickListener);
			break;

		case 30: 
			adapter.parentView.showDetailContent();
			adapter.gridView.gridView.setVisibility(View.GONE);
			break;
		}
	}
}
