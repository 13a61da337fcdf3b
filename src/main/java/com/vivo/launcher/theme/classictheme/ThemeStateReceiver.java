/*
 * Refreshes the online pager when a theme download changes state or a local scan finishes. For
 * both actions it updates the downloaded states and then the current theme on the pager; any other
 * action is ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收主题下载状态改变与本地扫描完成的广播
 */
final class ThemeStateReceiver extends BroadcastReceiver {
    final OnlineThemeViewPager pager;

    
    /**
     * 构造器
     * @param onlineViewPager
     */
    ThemeStateReceiver(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    /**
     * 判断广播类型（两种）
     * 更新下载状态与当前主题
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.vivo.launcher.theme.download.state.changed".equals(action)
                || "android.intent.action.local.scan.finished".equals(action)) {
            this.pager.updateDownloadedStates();
            this.pager.updateCurrentTheme();
        }
    }
}
