/*
 * Activity that hosts a local and an online unlock page in a ViewPagerList driven by a tab title
 * bar. Tab selection and the page position are kept in step through onTabSelected and the shared
 * static currentTab. onCreate creates the storage folders, builds both pagers, registers three
 * receivers and opens on the online tab. onResume refreshes both pages, and onDestroy releases the
 * pagers and unregisters the receivers.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.ViewPagerList;
import com.vivo.launcher.theme.classictheme.ThemeReceiverRegistrar;
import com.vivo.launcher.theme.mixmatch.wallpaper.TabListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperTabTitleBar;
import com.vivo.launcher.widget.VivoActivity;

import java.io.File;
import java.util.ArrayList;

public class VivoUnlock extends VivoActivity implements TabListener {

	private static final String TAG = "SceneUnlock";

	private LocalUnlockViewPager localPager;
	private OnlineUnlockViewPager onlinePager;
	private ViewPagerList pager;
	/**
	 * Holds the local pager at index 0 and the online pager at index 1, matching the tab indices.
	 */
	ArrayList pageViews;

	/**
	 * Store currentTab of scene unlock here.
	 */
	public static int currentTab = 0;
	/**
	 * Set in onCreate before the pagers are built, because they are constructed with it.
	 */
	private static Context activeContext = null;
	private WallpaperTabTitleBar titleBar = null;

	/**
	 * Constructor of class.
	 */
	public VivoUnlock() {
		pageViews = new ArrayList();
	}

	/**
	 * Each receiver holds this activity; all three are registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver themeReceiver = new HomeReceiver(this);
	private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
	private BroadcastReceiver localeReceiver = new LocaleReceiver(this);

	@Override
	public final void onTabSelected(final int tabIndex) {
		// Tab 0 only switches the page; any other index is treated as the online tab, which is
		// refreshed and then asked for its next page.
		if (tabIndex == 0) {
			VivoUnlock.currentTab = tabIndex;
			titleBar.selectTab(tabIndex);
			pager.setCurrentItem(tabIndex, false);
		} else {
			titleBar.selectTab(0);
			VivoUnlock.currentTab = 1;
			onlinePager.refresh();
			titleBar.selectTab(1);
			pager.setCurrentItem(1, false);
			onlinePager.loadNextPage();
		}
	}

	@Override
	public final void onBackClick() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scene_unlock);

		activeContext = this;

		setLeftText("");

		titleBar = (WallpaperTabTitleBar) this.findViewById(R.id.titlebar);
		titleBar.setListener(this);

		// create sdcard unlock dir
		File unlockDir = new File(ThemeRepository.rootDir);
		// mkdir creates only the final path component, so rootDir is made before the unlock style
		// folder.
		if (!unlockDir.exists()) {
			unlockDir.mkdir();
		}

		// create sdcard local unlock dir
		File LocalUnlockDir = new File(ThemeRepository.unlockStyleDir);
		if (!LocalUnlockDir.exists()) {
			LocalUnlockDir.mkdir();
		}

		// create sdcard online unlock dir
		File onlineUnlockDir = new File(ThemeRepository.unlockStyleDir);
		if (!onlineUnlockDir.exists()) {
			onlineUnlockDir.mkdir();
		}

		pager = (ViewPagerList) this.findViewById(R.id.pager);
		pager.setOnPageChangeListener(new PageChangeListener(this, (byte) 0));

		this.localPager = new LocalUnlockViewPager(VivoUnlock.activeContext);
		pageViews.add(localPager);

		this.onlinePager = new OnlineUnlockViewPager(VivoUnlock.activeContext);
		pageViews.add(onlinePager);
		pager.setAdapter(new UnlockPagerAdapter(this, (byte) 0));

		ThemeReceiverRegistrar.registerMediaReceiver(this, themeReceiver);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI, and a filter without this scheme would not match
		// them.
		filter.addDataScheme("file");
		this.registerReceiver(mediaReceiver, filter);
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		this.registerReceiver(localeReceiver, filter);
		pager.setCurrentItem(1, false);
		onlinePager.loadNextPage();
		titleBar.selectTab(1);

	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		super.onDestroy();
		// Cleared only if no newer instance has replaced it, so a later activity keeps its
		// context.
		if (activeContext == this) {
			activeContext = null;
		}
		localPager.release();
		onlinePager.destroy();
		// An IllegalArgumentException from a receiver that is not registered is swallowed so
		// onDestroy completes.
		try {
			this.unregisterReceiver(themeReceiver);
			this.unregisterReceiver(mediaReceiver);
			this.unregisterReceiver(localeReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();
		// Every return to the activity rescans local themes and refreshes the online list.
		localPager.resumeScan();
		onlinePager.refresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
