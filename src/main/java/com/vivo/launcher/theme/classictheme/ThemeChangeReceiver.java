/*
 * Refreshes the pager's list adapter whenever a broadcast with the theme download-state-changed
 * action arrives, so the local theme list redraws; any other action is ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final LocalThemeViewPager pager;

	ThemeChangeReceiver(LocalThemeViewPager pager) {
		this.pager = pager;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("action.vivo.launcher.theme.download.state.changed".equals(intent.getAction())) {
            this.pager.adapter.notifyDataSetChanged();
        }
    }
}
