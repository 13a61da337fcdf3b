/*
 * Shows the new-app list. onCreate sets up the header, then a NewAppsAdapter built on a
 * LoaderThreadManager and an HttpConnect, and issues the first request with an empty parameter
 * map. The LoaderThreadManager starts in onResume and stops in onPause; onDestroy clears the
 * adapter's item cache, releases its download listener, then closes HttpConnect. The options menu
 * is built and updated by a MenuHelper instance, and item selection goes to its static handler.
 * Tapping an item stores its AppInfo on the application and opens the package detail screen.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evmerel.appstore.adapter.ItemClickListener;
import com.evmerel.appstore.adapter.NewAppsAdapter;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class NewAppListActivity extends BaseActivity implements ItemClickListener {
    private Context context = null;
    private HttpConnect dataManager = null;
    private LoaderThreadManager lifecycleHelper = null;
    private HeaderView headerView = null;
    private BaseListView listView = null;
    private NewAppsAdapter listPresenter = null;
    private MenuHelper menuHelper = null;

    @Override
    public final void onItemSelected(AppInfo appInfo) {
        LauncherApplication.getInstance().setStoreNetwork(appInfo);
        Intent intent = new Intent();
        intent.setClass(context, PackageDetailAcitivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set; onCreateOptionsMenu and onPrepareOptionsMenu both rely
        // on this instance being present.
        menuHelper = new MenuHelper(this);
        setContentView(R.layout.new_app_push_list_activity);
        
        context = this;
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBackView();
        headerView.setBackClickListener();
        headerView.hideCommitView();
        headerView.setTitle(R.string.new_app_delivery);
        listView = (BaseListView) findViewById(R.id.list_view_new_app);
        
        lifecycleHelper = new LoaderThreadManager();
        dataManager = new HttpConnect(this);
        listPresenter = new NewAppsAdapter(this, lifecycleHelper, dataManager, listView);
        listPresenter.setItemClickListener(this);
        listView.setAdapter(listPresenter);
        listView.listView.setRecyclerListener(listPresenter.recycleListener);
        // A null divider removes the separators between rows.
        listView.listView.setDivider(null);
        // The request is set with no parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        listPresenter.setRequest("http://appstore.example/rec/newapps", params);
        listPresenter.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return this.menuHelper.addSettingsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listPresenter is null only if onCreate stopped before creating it; in that case the
        // adapter cleanup is skipped.
        if (listPresenter != null) {
            listPresenter.clearItemCache();
            listPresenter.releaseDownloadListener();
        }
        // Closed after the adapter has released its cache and download listener.
        dataManager.close(); 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onMenuItemSelected(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return this.menuHelper.updateMenuVisibility(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.start();
    }
}
