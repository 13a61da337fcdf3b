/*
 * Switches the online theme list to tab 2 when its tab is tapped. With a network and no load in
 * progress, it stops running list loads, resets the shared tab state, clears both theme lists and
 * starts a PreviewDataTask for the first page of type 2.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.SystemClock;
import android.view.View;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class TopsTabClickListener implements View.OnClickListener {
    final OnlineThemeViewPager pager;

    TopsTabClickListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    @Override
    public final void onClick(View v) {
        // Without a network only the error is shown, and the current tab is kept.
        if (NetworkUtilities.isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
            NetworkUtilities.showNetworkError(OnlineThemeViewPager.appContext);
        } else {
            //当加载界面是不可见的情况下
            if (this.pager.loadLayout.getVisibility() != View.VISIBLE) {
            	//当前标签不是type 2
                if (OnlineThemeViewPager.currentTab != 2) {
                    // Earlier list tasks are cancelled before any state changes.
                    this.pager.cancelLoadTasks();
                    // currentTab is a static field that the tab 0 and tab 1 listeners also set and
                    // compare with, so all three listeners share one idea of the current tab.
                    OnlineThemeViewPager.currentTab = 2;
                    OnlineThemeViewPager.resetTabState(pager);
                    this.pager.updateTabColors();
                  //显示loadMark与gridview
                    this.pager.loadLayout.setVisibility(View.VISIBLE);
                    this.pager.gridView.setVisibility(View.VISIBLE);
                    this.pager.emptyText.setVisibility(View.GONE);
                    // Both the pager's own list and the static shared list are emptied, so no
                    // themes of the old tab remain.
                    this.pager.themeItems.clear();
                    OnlineThemeViewPager.sharedThemes.clear();
                    synchronized (this.pager.lock) {
                    	OnlineThemeViewPager.selectUrlsForDensity();
                        long loadTime = SystemClock.elapsedRealtime();
                        // The freshly cleared themeItems makes startIndex 0. The URL is built
                        // while pager.lock is held, right after selectUrlsForDensity.
                        String url = OnlineThemeViewPager.listUrlType2
                                + "&imei="
                                + this.pager.telephonyManager.getDeviceId()
                                + "&elapsedtime=" + String.valueOf(loadTime)
                                + "&startIndex=" + this.pager.themeItems.size()
                                + "&type=2";
                        PreviewDataTask listTask = new PreviewDataTask(this.pager,(byte) 0);
                        listTask.execute(new String[] { url });
                        this.pager.runningTasks.add(listTask);
                    }
                }
            }
        }
    }
}
