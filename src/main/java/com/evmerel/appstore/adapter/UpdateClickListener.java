/*
 * Callback that receives an AppInfo built from a tapped row of the update list.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface UpdateClickListener {
	
	public void onUpdateItemClick(AppInfo appInfo);
}
