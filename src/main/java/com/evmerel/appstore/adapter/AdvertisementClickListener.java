/*
 * Click handler the double-column adapter uses as its retry action. It always requests the
 * adapter's next page, and when the adapter's url equals one fixed recommend URL it also reloads
 * advertisements through RecommendedListActivity's loader with id 1.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

import com.evmerel.appstore.ui.homepage.RecommendedListActivity;

import java.util.HashMap;

public final class AdvertisementClickListener
	implements android.view.View.OnClickListener
{

	final DoubleColumnListViewAdapter adapter;

	public AdvertisementClickListener(DoubleColumnListViewAdapter doublecolumnlistviewadapter)
	{
		adapter = doublecolumnlistviewadapter;
	}

	public final void onClick(View view)
	{
		
		if(adapter.url.equals("http://appstore.example/port/packages_recommend/")){
			HashMap map = new HashMap();
			map.put("id", String.valueOf(1));
			RecommendedListActivity.advertisingLoader.load("http://appstore.example/port/advertisings/", map);
		}
		adapter.loadNextPage();
		
		
	}
}
