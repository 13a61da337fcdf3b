/*
 * Switches the online theme grid to tab 1 when it is tapped, provided the network is up and no
 * load is showing. It cancels running list tasks, resets tab state and colors, shows the loading
 * view, and empties the pager's items and the static sharedThemes list. It then starts a
 * PreviewDataTask for the first type 1 page and adds it to runningTasks for later cancellation.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.SystemClock;
import android.view.View;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class UsersTabClickListener implements View.OnClickListener {
    final OnlineThemeViewPager pager;

    UsersTabClickListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    @Override
    public final void onClick(View v) {
        if (NetworkUtilities.isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
            NetworkUtilities.showNetworkError(OnlineThemeViewPager.appContext);
        } else {
            // While loadLayout shows, which happens once a tab load starts,
            // taps on this tab are ignored.
            if (this.pager.loadLayout.getVisibility() != View.VISIBLE) {
                // Tapping tab 1 again while it is current does nothing.
                if (OnlineThemeViewPager.currentTab != 1) {
                    this.pager.cancelLoadTasks();
                    OnlineThemeViewPager.currentTab = 1;
                    OnlineThemeViewPager.resetTabState(this.pager);
                    this.pager.updateTabColors();
                    //显示loadMark与gridview
                    this.pager.loadLayout.setVisibility(View.VISIBLE);
                    this.pager.gridView.setVisibility(View.VISIBLE);
                    this.pager.emptyText.setVisibility(View.GONE);
                    // Emptied before the URL is built, which makes startIndex 0 so the list is
                    // fetched from its first item.
                    this.pager.themeItems.clear();
                    OnlineThemeViewPager.sharedThemes.clear();
                    synchronized (this.pager.lock) {
                    	// Base URLs are chosen for the screen density inside the pager's lock,
                    	// which the scroll listener and the other tab listener also take.
                    	OnlineThemeViewPager.selectUrlsForDensity();
                        long loadTime = SystemClock.elapsedRealtime();
                        String url = OnlineThemeViewPager.listUrlType1
                                + "&imei="
                                + this.pager.telephonyManager.getDeviceId()
                                + "&elapsedtime=" + String.valueOf(loadTime)
                                + "&startIndex=" + this.pager.themeItems.size()
                                + "&type=1";
                        PreviewDataTask listTask = new PreviewDataTask(this.pager,(byte) 0);
                        listTask.execute(new String[] { url });
                        this.pager.runningTasks.add(listTask);
                    }
                }
            }
        }
    }
}
