/*
 * Opens the Preview activity for a tapped online theme, passing state "online" and the tapped
 * position as extras, or shows a network error instead when the network is down.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineThemeItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final OnlineThemeViewPager pager;

    /**
     * 传递OnlineThemeViewPager实例
     * @param onlineViewPager
     */
    OnlineThemeItemClickListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    
    /**
     * Item click listener for the theme list
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Ignores taps on positions beyond themeItems and on views that are not ThemeListItem, so
        // only theme cells open a preview.
        if (position < this.pager.themeItems.size() && view instanceof ThemeListItem) {
            if (NetworkUtilities.isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
                NetworkUtilities.showNetworkError(OnlineThemeViewPager.appContext);
            } else {
            	//如果网络OK
                Intent intent = new Intent(OnlineThemeViewPager.appContext, Preview.class);
                intent.putExtra("state", "online");
                intent.putExtra("position", position);
                OnlineThemeViewPager.appContext.startActivity(intent);
            }
        }
    }

}
