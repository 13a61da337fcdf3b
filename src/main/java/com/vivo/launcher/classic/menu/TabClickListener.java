package com.vivo.launcher.classic.menu;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabMenuHandle handle;

    TabClickListener(TabMenuHandle handle) {
        this.handle = handle;
    }

    @Override
    public final void onClick(View v) {
        final TabMenuHandleView view = (TabMenuHandleView)v;
        TabMenuEntry tab = view.getTab();
        // A non-negative parentIndex is used as a tab index. Otherwise the entry itself is shown.
        if (tab.parentIndex >= 0) {
            tab.host.showTabByIndex(tab.parentIndex, true);
        } else {
            tab.host.showTab(tab, true);
        }
    }
}
