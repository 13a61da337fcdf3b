/*
 * Reloads the online theme list through pager.loadThemes when the retry view is tapped and the
 * network is available; without network the tap does nothing and no error is shown.
 */
package com.vivo.launcher.theme.classictheme;

import android.view.View;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class RetryClickListener implements View.OnClickListener {
    final OnlineThemeViewPager pager;

    /**
     * 定义变量pager
     * @param onlineViewPager
     */
    RetryClickListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    /**
     * 网络可用时重新加载主题列表
     */
    @Override
    public final void onClick(View v) {
        if (!NetworkUtilities.isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
            this.pager.loadThemes();
            return;
        }
    }
}
