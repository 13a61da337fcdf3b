/*
 * Shows the comments for the app record currently held by the application object, and finishes at
 * once when none is held. onCreate connects a CommentListAdapter to the CommentListView in the
 * layout. It then builds the request parameters (app id, version name and code, target) and asks
 * the adapter to reload from the comments endpoint. The loader thread manager runs between
 * onResume and onPause, and onDestroy closes the HTTP connection object. On resume, while the
 * detail page's static needRefresh flag is set, the same parameters are rebuilt and the list
 * reloads.
 */
package com.evmerel.appstore.ui.details;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.evmerel.appstore.adapter.CommentListAdapter;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 应用评论列表页面。
 */
public class CommentListActivity extends BaseActivity {
    private LayoutInflater inflater = null;
    private HttpConnect dataLoader = null;
    /**
     * Passed to the adapter, then started in onResume and stopped in onPause, so loading only runs
     * while this page is in the foreground.
     */
    private LoaderThreadManager lifecycleHelper = null;
    private CommentListView commentListView = null;
    private CommentListAdapter commentAdapter = null;
    private Context context;

    private HeaderView headerView = null;
    private LauncherApplication app = null;
    private AppInfo appInfo = null;
    private MenuHelper optionsMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optionsMenu = new MenuHelper(this);
        setContentView(R.layout.comment_list_activity);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBackView();
        headerView.hideCommitView();
        headerView.setTitle(R.string.view_comment);
        context = this;
        commentListView = (CommentListView) findViewById(R.id.comment_list);

        inflater = LayoutInflater.from(this);
        lifecycleHelper = new LoaderThreadManager();

        dataLoader = new HttpConnect(this);
        app = (LauncherApplication) getApplication();
        // The app to show is handed over through the application object, not the intent; with
        // nothing set there is nothing to display, so the page finishes.
        appInfo = app.getStoreNetwork();

        if (appInfo == null) {
            finish();
        } else {
            commentAdapter = new CommentListAdapter(context, lifecycleHelper, dataLoader, commentListView);
            commentListView.setAdapter(commentAdapter);
            commentListView.setAppInfo(appInfo);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(appInfo.getId()));

            // Prefers the version actually installed on the device and falls back to the store
            // record's version when the package is not installed, so the requested comments match
            // what the user has.
            PackageInfo packageInfo = DeviceUtils.getInstalledPackageInfo(context, appInfo.getPackageName());
            if (packageInfo != null) {
                params.put("appversion", String.valueOf(packageInfo.versionName));
                params.put("appversioncode", String.valueOf(packageInfo.versionCode));
            } else {
                params.put("appversion", String.valueOf(appInfo.getVersionName()));
                params.put("appversioncode", String.valueOf(appInfo.getVersionCode()));
            }
            // A record without a target is sent as "local", so the target parameter is never null.
            if(appInfo.getTarget() == null){
                params.put("target", "local");
            }else{
                params.put("target", appInfo.getTarget());
            }
            // The adapter owns the request and the paging; this view only supplies the base URL
            // and the parameter map.
            commentAdapter.reload("http://appstore.example/port/comments/", params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return optionsMenu.addSettingsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The connection object is closed only here, so it stays usable across pause and resume.
        dataLoader.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onMenuItemSelected(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here pairs with start in onResume; both run on every pause and resume cycle.
        lifecycleHelper.stop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return optionsMenu.updateMenuVisibility(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleHelper.start();
        // Rebuilds the parameters instead of reusing the onCreate map, because the installed
        // version may have changed while this page was paused.
        if (PackageDetailAcitivity.needRefresh) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(appInfo.getId()));
            PackageInfo packageInfo = DeviceUtils.getInstalledPackageInfo(context, appInfo.getPackageName());
            if (packageInfo != null) {
                params.put("appversion", String.valueOf(packageInfo.versionName));
                params.put("appversioncode", String.valueOf(packageInfo.versionCode));
            } else {
                params.put("appversion", String.valueOf(appInfo.getVersionName()));
                params.put("appversioncode", String.valueOf(appInfo.getVersionCode()));
            }
            if(appInfo.getTarget() == null){
                params.put("target", "local");
            }else{
                params.put("target", appInfo.getTarget());
            }
            commentListView.getAdapter().reload("http://appstore.example/port/comments/", params);
        }
    }
}
