/*
 * Callback that receives the AppInfo built when an ignore-list row is tapped.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface ItemSelectListener
{

    public abstract void onItemSelected(AppInfo appinfo);
}
