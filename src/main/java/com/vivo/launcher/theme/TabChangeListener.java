/*
 * Restyles the activity's tab bar on each tab change: every child of its tab widget gets a
 * transparent background, with the selected tab, found through the shared static tab host,
 * coloured the same as the rest.
 */
package com.vivo.launcher.theme;

import android.graphics.Color;
import android.view.View;
import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final VivoThemeTabActivity activity;

    TabChangeListener(VivoThemeTabActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        for (int i = 0; i < activity.tabWidget.getChildCount(); i++) {
            final View view = activity.tabWidget.getChildAt(i);
                if (i == VivoThemeTabActivity.tabHost.getCurrentTab()) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
        }
    }
}
