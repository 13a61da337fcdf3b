/*
 * Receives the AppInfo of a recommended app the user clicked in the grid.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface RecommendGridSelectListener
{

	public abstract void onItemSelected(AppInfo appinfo);
}
