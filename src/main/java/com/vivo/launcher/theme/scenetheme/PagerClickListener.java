/*
 * Click handler for the online desktop pager: unless the network utility reports the network as
 * unavailable, it asks the pager to load its first page.
 */
package com.vivo.launcher.theme.scenetheme;

import android.view.View;

final class PagerClickListener implements View.OnClickListener {
    final OnlineDesktopViewPager pager;

    PagerClickListener(OnlineDesktopViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onClick(View view) {
        if (!com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities.isNetworkUnavailable(OnlineDesktopViewPager.context)) {
            pager.loadFirstPage();
        }
    }
}
