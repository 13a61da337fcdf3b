package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.OnlineUnlockViewPager.appContext;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineUnlockScrollListener implements AbsListView.OnScrollListener {

    final OnlineUnlockViewPager pager;

    OnlineUnlockScrollListener(OnlineUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Request the next page once the list is scrolled near the end of a full page
        if (pager.items.size() % 12 == 0 && pager.firstLoad) {
            if (firstVisibleItem == pager.items.size() - 9) {
                // parseCount holds the size a request was last made for until its reply is parsed,
                // so one scroll position never requests twice at once.
                if (pager.parseCount < pager.items.size()) {
                    if (NetworkUtilities.isNetworkUnavailable(appContext)) {
                        // With no network and no finished download, the user sees an error and the
                        // pager is set to retry.
                        if (!pager.bottomReached) {
                            String message = appContext.getResources().getString(R.string.network_err);
                            Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
                            toast.show();
                            OnlineUnlockViewPager.setBottomReached(pager);
                        }
                    } else {
                        OnlineUnlockViewPager.setUserScrolled(pager);
                        pager.loadLayout.setVisibility(View.VISIBLE);
                        pager.emptyText.setVisibility(View.GONE);
                        synchronized (pager.lock) {
                            OnlineUnlockViewPager.updateUrlsForDensity();
                            PreviewDataTask task = new PreviewDataTask(pager);
                            long time = SystemClock.elapsedRealtime();
                            // startIndex is the current item count, so the request continues after
                            // the loaded items.
                            String url = OnlineUnlockViewPager.listUrl + "&imei=" + pager.telephonyManager.getDeviceId() +
                                    "&elapsedtime=" + String.valueOf(time) +
                                    "&startIndex=" + pager.items.size() + "&type=0";
                            task.execute(new String[]{url});
                            pager.loadTasks.add(task);
                        }
                        // Recorded after the request starts, so later scroll events at this size
                        // are skipped until the reply is parsed.
                        pager.parseCount = pager.items.size();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int arg1) {

    }

}
