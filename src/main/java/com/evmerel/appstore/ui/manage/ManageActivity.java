package com.evmerel.appstore.ui.manage;

import android.content.Context;
import android.os.Bundle;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.HorizonTabView;
import com.vivo.launcher.R;

/**
 * Tab 4 of the store: updates, installed apps and downloads, three lists in a HorizonTabView
 * (mode 1). setTargetTab picks the list the next resume shows (0 updates, 1 installed,
 * 2 downloads), as the notifications and the tab shell ask.
 */
public class ManageActivity extends BaseActivity {
    private static int targetTab = 0;
    Context context = null;
    static HorizonTabView tabs = null;
    private LoaderThreadManager loaderManager = null;
    private HttpConnect connect = null;

    public static void setTargetTab(int tab) {
        targetTab = tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_activity);
        context = this;
        loaderManager = new LoaderThreadManager();
        connect = new HttpConnect(this);
        tabs = (HorizonTabView) findViewById(R.id.manage_tab_view);
        tabs.setManagers(loaderManager, connect);
        tabs.setCurrentTab(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loaderManager.start();
        tabs.viewPager.setCurrentItem(targetTab, false);
        HorizonTabView.selectTab(tabs, targetTab);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loaderManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connect.close();
        if (tabs != null && tabs.getContext() == this) {
            tabs = null;
        }
    }
}
