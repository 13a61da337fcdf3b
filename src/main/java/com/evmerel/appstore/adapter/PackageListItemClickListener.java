/*
 * Receives a tapped row's AppInfo, already stamped with list type and module id.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface PackageListItemClickListener
{
    void onItemSelected(AppInfo appInfo);
}
