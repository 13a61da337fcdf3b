/*
 * Lists the store's subjects through a SubjectAdapter; a tap opens either a single package's
 * detail page or that subject's package list. Both the choice and the id come from the tapped
 * PageRequest: getPageSize() picks the branch and getTotalCount() carries the package id. Data
 * reaches the next screen through LauncherApplication, not intent extras. The LoaderThreadManager
 * runs between onResume and onPause and is stopped again on destroy, when the HttpConnect is
 * closed.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.adapter.SubjectAdapter;
import com.evmerel.appstore.adapter.SubjectClickListener;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.PageRequest;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class SubjectListActivity extends BaseActivity implements SubjectClickListener {
	private Context context = null;
	private HttpConnect networkHelper = null;
	private LoaderThreadManager appStateManager = null;
	private SubjectAdapter topicLoader = null;
	private PackageListAdapter packageLoader = null;
	private HeaderView headerView = null;
	private BaseListView listView = null;
	private View loadingView = null;
	private TextView titleText = null;
	private ImageView iconView = null;
	private CharSequence subjectTitle = null;
	private MenuHelper menuHelper = null;

	@Override
	public final void onSubjectClick(PageRequest subject) {
		// Zero or less is ignored and 1 means a single package. Any other value opens
		// SubjectPackageListActivity, which reads the subject back from getStoreSession().
		int subjectType = subject.getPageSize();

		if (subjectType <= 0) {
			return;
		}

		if (subjectType == 1) {
			AppInfo info = new AppInfo();
			info.setId((long) subject.getTotalCount());

			int packageStatus;
			// Fills package name and download status from the first matching row of the local
			// download table; with no row, the AppInfo holds only the id.
			Cursor cursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI, new String[] { "package_status",
					"package_name" }, "package_id=?", new String[] { String.valueOf(subject.getTotalCount()) }, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				packageStatus = cursor.getInt(0);
				String packageName = cursor.getString(1);
				info.setPackageName(packageName);
				info.setStatus(packageStatus);
			}

			// Closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}

			LauncherApplication.getInstance().setStoreNetwork(info);
			Intent intent = new Intent();
			intent.setClass(context, PackageDetailAcitivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// SubjectPackageListActivity falls back to its saved state when this session value is
			// null.
			LauncherApplication.getInstance().setStoreSession(subject);
			Intent intent = new Intent();
			intent.setClass(context, SubjectPackageListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setContentView; the options-menu callbacks below delegate to it.
		menuHelper = new MenuHelper(this);

		setContentView(R.layout.subject_list_activity);

		context = this;
		headerView = ((HeaderView) findViewById(R.id.header));
		// The header shows a back button and hides the commit button; the title is fixed to the
		// subject string.
		headerView.showBackView();
		headerView.setBackClickListener();
		headerView.hideCommitView();
		headerView.setTitle(R.string.subject_focus);

		listView = ((BaseListView) findViewById(R.id.subject_list));

		appStateManager = new LoaderThreadManager();
		networkHelper = new HttpConnect(this);
		// The topic request takes no parameters, so the map stays empty.
		HashMap map = new HashMap();
		topicLoader = new SubjectAdapter(context, appStateManager, networkHelper, listView);
		topicLoader.setItemClickListener(this);
		topicLoader.setRequest("http://store.example/topic/topics", map);
		listView.setAdapter(topicLoader);
		listView.listView.setRecyclerListener(topicLoader.recyclerListener);
		listView.listView.setDivider(null);
		// refresh() is called only after the adapter, click listener and request are all in place.
		topicLoader.refresh();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuHelper.addSettingsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopped here as well as in onPause; the connection is closed before the package
		// adapter's cleanup calls.
		appStateManager.stop();
		networkHelper.close();

		if (packageLoader != null) {
			packageLoader.clearCache();
			packageLoader.requestPage();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.onMenuItemSelected(this, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appStateManager.stop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuHelper.updateMenuVisibility(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		appStateManager.start();
	}
}
