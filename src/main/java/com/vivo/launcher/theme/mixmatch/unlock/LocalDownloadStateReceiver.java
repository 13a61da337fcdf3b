/*
 * Listens for the unlock download-state-changed broadcast and makes the pager's local list adapter
 * redraw; any other action is ignored.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalDownloadStateReceiver extends BroadcastReceiver {
    final LocalUnlockViewPager pager;

    LocalDownloadStateReceiver(LocalUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.vivo.launcher.unlock.download.state.changed".equals(action)) {
            // Only redraws; the shared item list itself is not reloaded here.
            pager.listAdapter.notifyDataSetChanged();
        }
    }
}
