/*
 * Shows an app's detail page for the AppInfo the application object holds. It builds the request
 * parameters for the package detail endpoint and hands them to PackageFileDetailView, which loads
 * the detail. The loader tracker is started in onResume and stopped in onPause, and the HTTP
 * connection is closed in onDestroy. Without an AppInfo, the activity finishes at once.
 */
package com.evmerel.appstore.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class PackageDetailAcitivity extends BaseActivity {
	/**
	 * Shared flag: when true, the next onResume reloads the comments and resets it to false.
	 */
	public static boolean needRefresh = false;
	private LayoutInflater inflater = null;
	private HttpConnect netLoader = null;
	private LoaderThreadManager lifecycleTracker = null;
	private PackageFileDetailView fileDetailView = null;
	private HeaderView headerView = null;
	private LauncherApplication app = null;
	private AppInfo appInfo = null;
	private MenuHelper optionsMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionsMenu = new MenuHelper(this);
		setContentView(R.layout.package_detail_activity);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.showBackView();
		headerView.setBackClickListener();
		headerView.hideCommitView();
		headerView.setTitle(R.string.title_introduction);
		fileDetailView = (PackageFileDetailView) findViewById(R.id.detail_view);
		lifecycleTracker = new LoaderThreadManager();
		netLoader = new HttpConnect(this);
		app = (LauncherApplication) getApplication();
		appInfo = app.getStoreNetwork();
		if (appInfo != null){
			HashMap<String,String> host = new HashMap<String,String>();
			int from = appInfo.getFrom();
			// A known id identifies the app directly; otherwise the query falls back to the
			// package name with search_type 2.
			if (appInfo.getId() != 0) {
				host.put("id",String.valueOf(appInfo.getId()));
			} else {
				host.put("package_name", appInfo.getPackageName());
				host.put("search_type", String.valueOf(2));
			}
			// Sources 9 and 19 ask for complete content, and 19 also sends its version code when
			// positive. For example, source 19 with version code 5 gives content_complete 1 and
			// versioncode 5.
			if (from == 9 || from == 19){ 
				host.put("content_complete", String.valueOf(1));
				if (from == 19 && appInfo.getVersionCode() > 0)
					host.put("versioncode", String.valueOf(appInfo.getVersionCode()));
			}else
				host.put("content_complete", String.valueOf(0));
			if (appInfo.getTarget() == null)
				host.put("target", "local");
			else
				host.put("target", appInfo.getTarget());
			// Related requests always send versioncode, replacing any value put above, even when
			// it is not positive.
			if (appInfo.getRelatedFlag() == 1) {
				host.put("related", String.valueOf(1));
				host.put("versioncode", String.valueOf(appInfo.getVersionCode()));
			}
			if (appInfo.getModuleId() > 0)
				host.put("module_id", String.valueOf(appInfo.getModuleId()));
			host.put("need_comment", String.valueOf(0));
			// cfrom repeats the source value already read into from.
			host.put("cfrom", String.valueOf(appInfo.getFrom()));
			// The detail view needs its app info, loaders and parameters set before loadDetail is
			// called.
			fileDetailView.setAppInfo(appInfo);
			fileDetailView.initLoader(lifecycleTracker, netLoader);
			fileDetailView.setRequestParams("http://api.example/port/package/", host);
			fileDetailView.loadDetail();
		}else{
			finish();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return optionsMenu.addSettingsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		netLoader.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.onMenuItemSelected(PackageDetailAcitivity.this, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleTracker.stop();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 return optionsMenu.updateMenuVisibility(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lifecycleTracker.start();
		if (needRefresh){
			fileDetailView.loadComments();
			needRefresh = false;
		}
	}
}
