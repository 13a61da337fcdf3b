/*
 * Home recommendations screen: a two-column package list whose first header is a paged advert
 * carousel and whose second header links to the new-apps and subject lists. Helper classes in this
 * package work through its package-private fields: AdvertisingHandler fills advertisingScreen,
 * AutoScrollHandler advances it, and RecommendedTouchListener swaps the scheduler. onCreate builds
 * the views, adapter and loaders, and the first onResume fires the advert and package requests.
 * onStart and onStop run a background scheduler that advances the carousel; it is paused while a
 * finger is down.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evmerel.appstore.adapter.RecommendListAdapter;
import com.evmerel.appstore.adapter.ItemClickCallback;
import com.evmerel.appstore.adapter.SubjectAdapter;
import com.evmerel.appstore.parser.AdvertisingInfo;
import com.evmerel.appstore.parser.ActivityAppListLoader;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.ResultCallback;
import com.vivo.launcher.widget.BBKCountIndicator;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.BbkTitleView;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecommendedListActivity extends BaseActivity implements View.OnClickListener, ItemClickCallback, ResultCallback, OnPageSelectedListener {
	Context context;
	private RecommendListAdapter packageListLoader = null;
	private LoaderThreadManager appStateManager = null;
	private HttpConnect networkHelper = null;
	LayoutInflater layoutInflater = null;
	/**
	 * Static, so every instance shares it; each onCreate replaces it with a loader bound to that
	 * instance's adHandler.
	 */
	public static ActivityAppListLoader advertisingLoader = null;
	private AdvertisingHandler adHandler = null;
	private HeaderClickListener headerClickListener = null;
	private SubjectAdapter topicLoader = null;
	private BBKCountIndicator indicator = null;
	private ListView listView = null;
	/**
	 * Written by AdvertisingHandler on each delivery; its elements are cast to AdvertisingInfo
	 * there.
	 */
	ArrayList advertisingList = null;
	/**
	 * Makes the first onResume the only one that starts the advert and package loads; later
	 * resumes leave the list as it is.
	 */
	private boolean hasLoadedAds = false;
	private boolean pendingFlag = false;
	private int position = 0;
	RelativeLayout advertisingArea = null;
	private BaseListView baseListView = null;
	private BbkTitleView titleView = null;
	AdvertisingMutiScreenView advertisingScreen = null;
	private DoubleColumnBaseListView recommendListView = null;
	private ImageView imageView = null;
	private LinearLayout headerLayout = null;
	LinearLayout newAppsLayout = null;
	LinearLayout subjectLayout = null;
	Handler scrollHandler = null;
	/**
	 * Replaced on every onStart and on every carousel release, so callers must read the field at
	 * call time.
	 */
	ScheduledExecutorService scheduler;
	private AdvertisingTouchListener touchListener = null;

	@Override
	public final void onPageSelected(int select, int total) {
		indicator.update(select, total);
	}

	@Override
	public final void onItemClick(AppInfo info) {
		Log.i("RecommendedListActivity", "onPackageClick");
		LauncherApplication.getInstance().setStoreNetwork(info);
		Intent intent = new Intent();
		intent.setClass(this.context, PackageDetailAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Does nothing on success. On failure the previous adapter receives the listed calls, and a
	 * fresh adapter is attached with its recycler listener. Both the package and advert requests
	 * are then issued again.
	 */
	@Override
	public final void onResult(boolean success, Bundle extra) {
		if (!success) {
			HashMap map = new HashMap();
			if (packageListLoader != null) {
				((RecommendListAdapter) packageListLoader).stopLoading();
				((RecommendListAdapter) packageListLoader).clear();
				((RecommendListAdapter) packageListLoader).refresh();
				((RecommendListAdapter) packageListLoader).scheduleLoad();
				((RecommendListAdapter) packageListLoader).requestPage();
			}

			packageListLoader = new RecommendListAdapter(this, appStateManager, networkHelper, recommendListView);
			packageListLoader.setClickListener(this);
			recommendListView.setAdapter(packageListLoader);
			recommendListView.listView.setRecyclerListener(((RecommendListAdapter) packageListLoader).recyclerListener);
			((RecommendListAdapter) packageListLoader).setRequest("http://appstore.example/port/packages_recommend/", map);
			// A new map is made instead of adding to the first, so the package request's parameter
			// map stays empty.
			map = new HashMap();
			map.put("id", String.valueOf(1));

			advertisingLoader.load("http://appstore.example/port/advertisings/", map);
			((RecommendListAdapter) packageListLoader).reload();
		}
	}

	/**
	 * Set on each advert screen by AdvertisingHandler; views whose tag is not an AdvertisingInfo
	 * are ignored.
	 */
	@Override
	public void onClick(View view) {

		Object object = view.getTag();
		if (object == null || (object instanceof AdvertisingInfo == false)) {
			return;
		}

		AdvertisingInfo advertisingInfo = (AdvertisingInfo) object;
		// getDisplayType() picks the target: zero or less does nothing, 1 opens one package's
		// detail page, and any other value opens AdvertiseAppListActivity with the advert itself.
		int pageSize = advertisingInfo.getDisplayType();
		if (pageSize <= 0) {
			return;
		}

		if (pageSize == 1) {
			int packageStatus;
			AppInfo pkgInfo = new AppInfo();
			pkgInfo.setId(advertisingInfo.getId());
			pkgInfo.setPosition(advertisingInfo.getPosition());
			pkgInfo.setFrom(9);

			// Looks up the package in the local download table by id. Only the first matching row
			// is read; with no match the AppInfo carries just its id, position and from value.
			Cursor cursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI, new String[] { "package_status",
					"package_name" }, "package_id=?", new String[] { String.valueOf(advertisingInfo.getId()) }, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				packageStatus = cursor.getInt(0);
				String packageName = cursor.getString(1);
				pkgInfo.setPackageName(packageName);
				pkgInfo.setStatus(packageStatus);
			}

			// Closed whenever the cursor exists, including when it has no rows.
			if (cursor != null) {
				cursor.close();
			}

			LauncherApplication.getInstance().setStoreNetwork(pkgInfo);
			Intent intent = new Intent();
			intent.setClass(this.context, PackageDetailAcitivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else {
			LauncherApplication.getInstance().setStoreAccount(advertisingInfo);
			Intent intent = new Intent();
			intent.setClass(this.context, AdvertiseAppListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Header order matters: the advert area is added first so it sits above the new-apps/subject
	 * header, and both headers are added before setAdapter, which older ListView versions require.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_list_activity);

		this.context = this;
		this.layoutInflater = LayoutInflater.from(this);

		this.appStateManager = new LoaderThreadManager();
		this.networkHelper = new HttpConnect(this);

		// Created on the main thread, so scroll messages posted from the scheduler thread are
		// handled there.
		this.scrollHandler = new AutoScrollHandler(this);
		this.touchListener = new RecommendedTouchListener(this);

		adHandler = new AdvertisingHandler(this, getMainLooper());
		this.headerClickListener = new HeaderClickListener(this);

		// Get reference
		recommendListView = ((DoubleColumnBaseListView) findViewById(R.id.list_view_recommend));

		advertisingArea = ((RelativeLayout) layoutInflater.inflate(R.layout.advertising_area,
				recommendListView.listView, false));
		recommendListView.listView.addHeaderView(advertisingArea, null, true);

		// adHandler is the handler given to this loader; AdvertisingHandler expects an advert list
		// in message what 1.
		advertisingLoader = new ActivityAppListLoader(this, adHandler, appStateManager, networkHelper);

		// Start get advertising screen
		advertisingScreen = ((AdvertisingMutiScreenView) advertisingArea
				.findViewById(R.id.advertising_mutiscreenview));
		indicator = ((BBKCountIndicator) advertisingArea
				.findViewById(R.id.advertising_indicator));
		advertisingScreen.addScreenListener(this);
		advertisingScreen.setTouchStateListener(this.touchListener);
		headerLayout = ((LinearLayout) layoutInflater.inflate(R.layout.recommend_list_header,
				recommendListView.listView, false));

		newAppsLayout = ((LinearLayout) this.headerLayout.findViewById(R.id.new_apps_delivery));
		newAppsLayout.setOnClickListener(this.headerClickListener);
		subjectLayout = ((LinearLayout) headerLayout.findViewById(R.id.subject_focus));
		subjectLayout.setOnClickListener(this.headerClickListener);
		recommendListView.listView.addHeaderView(this.headerLayout, null, true);
		packageListLoader = new RecommendListAdapter(this, appStateManager, networkHelper, recommendListView);
		packageListLoader.setClickListener(this);
		recommendListView.setAdapter(packageListLoader);
		recommendListView.listView.setRecyclerListener(packageListLoader.recyclerListener);

		HashMap map = new HashMap();
		packageListLoader.setRequest("http://appstore.example/port/packages_recommend/", map);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (packageListLoader != null) {
			 packageListLoader.scheduleLoad();
			 packageListLoader.requestPage();
		}

		this.networkHelper.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with start() in onResume; the same LoaderThreadManager is shared by the package
		// adapter and the advert loader.
		appStateManager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		appStateManager.start();
		if (!this.hasLoadedAds) {
			hasLoadedAds = true;
			HashMap map = new HashMap();
			map.put("id", String.valueOf(1));
			advertisingLoader.load("http://appstore.example/port/advertisings/", map);
			packageListLoader.reload();
		}

	}
	
	@Override
	protected void onStart() {
		// A new executor is made at each start, because onStop shuts the previous one down and a
		// shut-down executor accepts no new tasks. The first advance comes after 1 s, then one
		// every 3 s.
		this.scheduler = Executors.newSingleThreadScheduledExecutor();
		// Start auto scroll task
		this.scheduler.scheduleAtFixedRate(new AdvertisingScrollTask(this), 1, 3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Once shut down, the executor runs no further periodic scroll ticks, so the carousel
		// stops advancing while the screen is stopped.
		this.scheduler.shutdown();
		
		super.onStop();
	}
}
