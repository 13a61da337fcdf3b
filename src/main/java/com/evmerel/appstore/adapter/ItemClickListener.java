/*
 * Callback that NewAppsAdapter calls with the tapped item after stamping it with its scene id.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface ItemClickListener {
	public abstract void onItemSelected(AppInfo item);
}
