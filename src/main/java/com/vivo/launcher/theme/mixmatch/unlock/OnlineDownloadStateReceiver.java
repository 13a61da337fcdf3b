/*
 * On the unlock download-state-changed broadcast, refreshes the online pager's unlock state and
 * then its download state; other actions are ignored.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OnlineDownloadStateReceiver extends BroadcastReceiver {

    final OnlineUnlockViewPager pager;

    OnlineDownloadStateReceiver(OnlineUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.vivo.launcher.unlock.download.state.changed".equals(action)) {
            int id = intent.getIntExtra("state", 0);
            pager.refreshUnlockState();
            pager.refreshDownloadState();
        }
    }
}
