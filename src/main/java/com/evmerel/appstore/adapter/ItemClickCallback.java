/*
 * Receives the AppInfo of a tapped item from RecommendRowClickListener.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.AppInfo;

public interface ItemClickCallback {
    void onItemClick(AppInfo appInfo);
}
