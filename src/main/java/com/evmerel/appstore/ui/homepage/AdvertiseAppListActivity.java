/*
 * Shows an advertising app list. The AdvertisingInfo comes from the application's getStoreAccount,
 * or is rebuilt from the saved-state bundle, and supplies the header title and the list id that
 * PackageListAdapter receives and sends as the "id" request parameter. The LoaderThreadManager is
 * started in onResume and stopped in onPause and onDestroy, and HttpConnect is closed in
 * onDestroy. Tapping an item stores its AppInfo on the application and opens the package detail
 * screen.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AdvertisingInfo;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class AdvertiseAppListActivity extends BaseActivity implements PackageListItemClickListener {
    private Context context = null;
    private LauncherApplication launcherApp;
    private HttpConnect dataManager = null;
    private LoaderThreadManager lifecycleHelper = null;
    private HeaderView headerView = null;
    private BaseListView listView = null;
    private PackageListAdapter listPresenter = null;
    private AdvertisingInfo pageInfo;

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
        setContentView(R.layout.advertise_app_list_activity);
        
        context = this;
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBackView();
        headerView.setBackClickListener();
        headerView.hideCommitView();
        listView = (BaseListView) findViewById(R.id.advertise_list);
        
        lifecycleHelper = new LoaderThreadManager();
        dataManager = new HttpConnect(this);
        
        launcherApp = (LauncherApplication) getApplication();
        pageInfo = launcherApp.getStoreAccount();  
        // With no AdvertisingInfo held by the application, the title and list id are read back
        // from the keys written in onSaveInstanceState; a missing id reads as 0 from getInt.
        if (pageInfo == null) {
            pageInfo = new AdvertisingInfo();
            pageInfo.setUrl(savedInstanceState.getString("TitleZh"));
            pageInfo.setPosition(savedInstanceState.getInt("PackageListId"));
        }
        String title = pageInfo.getUrl();
        // A null, empty or whitespace-only value such as "  " falls back to the fixed "AppStore"
        // title.
        if (title != null && title.trim().length() != 0) {
            headerView.setTitle(title);
        } else {
            headerView.setTitle("AppStore");
        }
        
        // The 9 and the list id are passed to PackageListAdapter unchanged; the same list id is
        // sent again as the "id" parameter of the request below.
        listPresenter = new PackageListAdapter(this, lifecycleHelper, dataManager, listView, 9, pageInfo.getPosition());
        listPresenter.setItemClickListener(this);
        listView.setAdapter(listPresenter);
        listView.listView.setRecyclerListener(listPresenter.recycleListener);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(pageInfo.getPosition()));        
        listPresenter.setRequest("http://appstore.example/port/advertisings_soft/", params);
        listPresenter.refresh();
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.stop();
        dataManager.close(); 
    }
   
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stop();
    }
   
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.start();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same two keys onCreate reads, so a recreated activity with no
        // application-held AdvertisingInfo can rebuild its title and id.
        outState.putString("TitleZh", pageInfo.getUrl());
        outState.putInt("PackageListId", pageInfo.getPosition());
        super.onSaveInstanceState(outState);
    }
}
