/*
 * Loads the next page of online unlock styles when its view is clicked, but only if
 * NetworkUtilities reports a network; otherwise the click does nothing and shows no message.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.OnlineUnlockViewPager.appContext;

import android.view.View;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineUnlockClickListener implements View.OnClickListener {

    final OnlineUnlockViewPager pager;

    OnlineUnlockClickListener(OnlineUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtilities.isNetworkUnavailable(appContext)) {
            pager.loadNextPage();
        }
    }
}
