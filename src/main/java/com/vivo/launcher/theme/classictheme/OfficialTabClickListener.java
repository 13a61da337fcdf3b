/*
 * Switches the online theme grid to tab 0 when it is tapped, provided the network is up and no
 * load is already showing. It cancels running list tasks, resets tab state and colors, and empties
 * both the pager's items and the static sharedThemes list. It then starts a PreviewDataTask for
 * the first type 0 page and records it in runningTasks so that a later cancelLoadTasks can stop
 * it.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.SystemClock;
import android.view.View;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OfficialTabClickListener implements View.OnClickListener {
    final OnlineThemeViewPager pager;

    OfficialTabClickListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    @Override
    public final void onClick(View v) {
        if (NetworkUtilities.isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
            NetworkUtilities.showNetworkError(OnlineThemeViewPager.appContext);
        } else {
            // Taps are ignored while loadLayout is visible. These listeners
            // make it visible when they start a load.
            if (this.pager.loadLayout.getVisibility() != View.VISIBLE) {
                // Tapping the tab that is already current does nothing.
                if (OnlineThemeViewPager.currentTab != 0) {
                	//取消所有正在运行的任务
                    this.pager.cancelLoadTasks();
                    OnlineThemeViewPager.currentTab = 0;
                    OnlineThemeViewPager.resetTabState(this.pager);
                    this.pager.updateTabColors();
                    //显示loadMark与gridview
                    this.pager.loadLayout.setVisibility(View.VISIBLE);
                    this.pager.gridView.setVisibility(View.VISIBLE);
                    this.pager.emptyText.setVisibility(View.GONE);
                    //清空list
                    this.pager.themeItems.clear();
                    OnlineThemeViewPager.sharedThemes.clear();
					synchronized (this.pager.lock) {
						// Picks the density-specific base URLs before listUrlType0 is read, under
						// the same lock the scroll listener and the other tab listener take.
						OnlineThemeViewPager.selectUrlsForDensity();
						long loadTime = SystemClock.elapsedRealtime();
						// themeItems was just cleared, so startIndex is 0; the query also carries
						// the device ID and the milliseconds since boot.
						String url = OnlineThemeViewPager.listUrlType0 + "&imei="
								+ this.pager.telephonyManager.getDeviceId()
								+ "&elapsedtime=" + String.valueOf(loadTime)
								+ "&startIndex=" + this.pager.themeItems.size()
								+ "&type=0";
						PreviewDataTask listTask = new PreviewDataTask(this.pager,(byte) 0);
						listTask.execute(new String[] { url });
						this.pager.runningTasks.add(listTask);
					}
                }
            }
        }
    }
}
