/*
 * Loads the next page of online themes as the user scrolls near the end of the grid. onScroll
 * checks the item count, the loading switch, the first visible position and the last requested
 * count. When all of them pass, it shows the loading footer and starts a PreviewDataTask whose URL
 * targets the current tab. pendingRequests remembers the count already requested, so each page is
 * asked for once.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineThemeScrollListener implements android.widget.AbsListView.OnScrollListener {
    final OnlineThemeViewPager pager;

    /**
     * @param onlineViewPager
     */
    OnlineThemeScrollListener(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }


    /**
     * Scroll listener for the theme list load more.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    	//列表项数为12的倍数且允许加载
        if ((this.pager.themeItems.size() % 12 == 0)
                && this.pager.loadEnabled) {
        	//第一个可见项为倒数第9项
            if (firstVisibleItem == this.pager.themeItems.size() - 9) {
            	//当前位置还未请求过
                if (this.pager.pendingRequests < this.pager.themeItems.size()) {
                    // Example: with 24 items and pendingRequests 12, first visible item 15 passes
                    // every check above. pendingRequests then becomes 24, so the next page is
                    // requested only after 36 items are present. A count such as 30 fails the
                    // modulo check, so no later page is requested.
                    if (NetworkUtilities
                            .isNetworkUnavailable(OnlineThemeViewPager.appContext)) {
                        // Without network, the toast and local fallback happen only until
                        // localScanDone is set; pendingRequests is not updated on this path.
                        if (!this.pager.localScanDone) {
                        	//提示网络连接出错
                            String warning = OnlineThemeViewPager.appContext.getResources().getString(R.string.network_err);
                            Toast.makeText(OnlineThemeViewPager.appContext, warning,
                                    Toast.LENGTH_LONG).show();
                            OnlineThemeViewPager.loadLocalFallback(pager);
                        }
                    } else {
                        OnlineThemeViewPager.showLoadingFooter(this.pager);
                        //显示loadMark，隐藏空提示
                        this.pager.loadLayout.setVisibility(View.VISIBLE);
                        this.pager.emptyText.setVisibility(View.GONE);
                        // URL selection and task start share the pager's lock with the tab
                        // listeners, which also run selectUrlsForDensity and start tasks under it.
                        synchronized (this.pager.lock) {
                        	OnlineThemeViewPager.selectUrlsForDensity();
                            long loadTime = SystemClock.elapsedRealtime();
                            String url = null;
                            // startIndex is the current item count, for example 24, so items are
                            // requested from index 24 on. A currentTab other than 0, 1 or 2 leaves
                            // url null, and PreviewDataTask then starts no download.
                            if (OnlineThemeViewPager.currentTab == 0) {
                                url = OnlineThemeViewPager.listUrlType0 + "&imei="
                                        + this.pager.telephonyManager.getDeviceId()
                                        + "&elapsedtime="
                                        + String.valueOf(loadTime) + "&startIndex="
                                        + this.pager.themeItems.size() + "&type=0";
                            } else if (OnlineThemeViewPager.currentTab == 1) {
                                url = OnlineThemeViewPager.listUrlType1 + "&imei="
                                        + this.pager.telephonyManager.getDeviceId()
                                        + "&elapsedtime="
                                        + String.valueOf(loadTime) + "&startIndex="
                                        + this.pager.themeItems.size() + "&type=1";
                            } else if (OnlineThemeViewPager.currentTab == 2) {
                                url = OnlineThemeViewPager.listUrlType2 + "&imei="
                                        + this.pager.telephonyManager.getDeviceId()
                                        + "&elapsedtime="
                                        + String.valueOf(loadTime) + "&startIndex="
                                        + this.pager.themeItems.size() + "&type=2";
                            }
                            PreviewDataTask listTask = new PreviewDataTask(this.pager,(byte) 0);
                            listTask.execute(new String[] { url });
                            this.pager.runningTasks.add(listTask);
                        }
                        // Recorded after the task starts, so later scroll callbacks at the same
                        // position do not request the same page again.
                        this.pager.pendingRequests = this.pager.themeItems.size();
                    }
                }
            }
        }
    }

    /**
     * Scroll state changes are not used; loading depends only on the positions passed to onScroll.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
