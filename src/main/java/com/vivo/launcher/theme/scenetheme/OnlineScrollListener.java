/*
 * Requests the next page of online items when the grid is scrolled close to its end, using the
 * pager's fields, its URL and its lock. Only onScroll has a body.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineScrollListener implements android.widget.AbsListView.OnScrollListener {
    final OnlineDesktopViewPager pager;

    OnlineScrollListener(OnlineDesktopViewPager onlinedesktopviewpager) {
        pager = onlinedesktopviewpager;
    }

    @Override
    public final void onScroll(AbsListView gridview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // All four conditions must hold: the item count is a multiple of 12, hasMore has not been
        // cleared by onEnd, the first visible position is exactly nine before the count, and no
        // request is pending for this count. Example: with 24 items the load starts when
        // firstVisibleItem is 15, and lastLoadIndex then stays at 24 until parseList resets it.
        if (pager.items.size() % 12 == 0 && pager.hasMore
                && firstVisibleItem == pager.items.size() - 9 && pager.lastLoadIndex < pager.items.size()) {
            if (NetworkUtilities.isNetworkUnavailable(OnlineDesktopViewPager.context)) {
                // networkError makes the offline toast appear once rather than on every scroll
                // event.
                if (!pager.networkError) {
                    final String network_err = OnlineDesktopViewPager.context.getResources()
                            .getString(R.string.network_err);
                    Toast.makeText(OnlineDesktopViewPager.context, network_err, Toast.LENGTH_LONG).show();
                    pager.networkError = true;
                }
            } else {
                pager.loadingMore = true;
                pager.loadLayout.setVisibility(View.VISIBLE);
                pager.emptyText.setVisibility(View.GONE);
                synchronized (pager.lock) {
                    OnlineDesktopViewPager.updateUrls();
                    final long currentTime = SystemClock.elapsedRealtime();
                    final String mUrl = (OnlineDesktopViewPager.listUrl + "&imei=" + pager.telephonyManager.getDeviceId() + "&elapsedtime="
                            + String.valueOf(currentTime) + "&startIndex=" + pager.items.size() + "&type=0");
                    final PreviewDownloadTask task = new PreviewDownloadTask(pager, (byte) 0);
                    task.execute(new String[]{mUrl});
                    pager.tasks.add(task);
                }
                pager.lastLoadIndex = pager.items.size();
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView gridview, int scrollState) {

    }
}
