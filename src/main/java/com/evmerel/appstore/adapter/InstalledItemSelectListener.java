/*
 * Callback that receives the AppInfo built when an installed-list row is clicked.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface InstalledItemSelectListener {

    public abstract void onItemSelected(AppInfo appinfo);
}
