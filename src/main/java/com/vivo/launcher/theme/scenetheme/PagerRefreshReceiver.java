/*
 * When the installed desktop state changes or a local scan finishes, refreshes the pager's local
 * state and then its installed state, in that order. Other actions are ignored.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PagerRefreshReceiver extends BroadcastReceiver
{
    final OnlineDesktopViewPager pager;

    PagerRefreshReceiver(OnlineDesktopViewPager onlinedesktopviewpager)
    {
        pager = onlinedesktopviewpager;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("action.vivo.launcher.desktop.installed.state.changed".equals(action) || "android.intent.action.local.scan.finished".equals(action))
        {
            pager.refreshLocalState();
            pager.refreshInstalledState();
        }
    }
}
