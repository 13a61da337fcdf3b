package com.evmerel.appstore.ui.toprank;

import android.os.Bundle;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.HorizonTabView;
import com.vivo.launcher.R;

/**
 * Tab 1 of the store: the hot, new and rising charts, three ranked lists in a HorizonTabView
 * (mode 0). The first page loads on the first resume; loader threads run only while resumed.
 */
public class TopPackageListActivity extends BaseActivity {
    private LoaderThreadManager loaderManager = null;
    private HttpConnect connect = null;
    private HorizonTabView tabView = null;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_package_list_activity);
        loaderManager = new LoaderThreadManager();
        connect = new HttpConnect(this);
        tabView = (HorizonTabView) findViewById(R.id.top_tab_view);
        tabView.setManagers(loaderManager, connect);
        tabView.setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loaderManager.start();
        if (!loaded) {
            loaded = true;
            tabView.showCurrentTab();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        loaderManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabView.releaseLoaders();
        connect.close();
    }
}
