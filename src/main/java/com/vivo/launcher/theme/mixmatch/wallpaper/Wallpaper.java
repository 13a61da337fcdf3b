/*
 * Runs the wallpaper picking screen, either for the lock screen (type 1, the default) or for the
 * system wallpaper, as chosen by the intent's type extra. A tab bar and a ViewPager of
 * WallpaperAdapter pages are kept in step through onTabSelected and PageChangeListener. A chosen
 * bitmap is held in the static previewBitmap, whether it was handed in, decoded from a path, or
 * already set when the second gallery request returns. applyWallpaper then applies it and posts
 * message 1001 so ApplyHandler can report success. The media and locale receivers are registered
 * in onCreate and unregistered in onDestroy.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.ViewPagerList;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;

import java.io.IOException;

public class Wallpaper extends VivoActivity implements TabListener, GalleryListener {
	/**
	 * Shared across instances: each setter recycles the old bitmap before replacing it, so no
	 * caller may keep drawing a bitmap it handed in earlier.
	 */
	public static Bitmap previewBitmap = null;

	/**
	 * 1 means the lock screen; any other value means the system wallpaper. onCreate overwrites it
	 * from the type extra.
	 */
	int wallpaperType = 1;

	private WallpaperTabTitleBar tabTitleBar = null;

	private ViewPagerList pager = null;

	WallpaperAdapter adapter = null;

	/**
	 * Written by PageChangeListener and read back in onResume.
	 */
	int currentPage = 0;

	private LockScreenManager dataManager = null;

	/**
	 * This must equal the 1001 that ApplyHandler checks, or no toast or broadcast follows an
	 * apply.
	 */
	private final int applyWhat = 1001;
	
	/**
	 * The handler is created during field setup, so it binds to the looper of the thread that
	 * builds the activity, and the toast runs there.
	 */
	private Handler handler = new ApplyHandler(this);

	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	private BroadcastReceiver localeReceiver = new LocaleReceiver(this);

	@Override
	public final void onTabSelected(int index) {
		// Index 0 shows tab and page 0; any other index ends with tab 1 and page 1 selected.
		// Paging is not animated.
		if (index == 0) {
			tabTitleBar.selectTab(index);
			pager.setCurrentItem(index, false);
		} else {
			tabTitleBar.selectTab(0);
			tabTitleBar.selectTab(1);
			pager.setCurrentItem(1, false);
		}
	}

	/**
	 * Passing null just clears the stored bitmap and applies nothing.
	 */
	public final void setPreviewBitmap(Bitmap bmp) {
		if (Wallpaper.previewBitmap != null && !Wallpaper.previewBitmap.isRecycled()) {
			Wallpaper.previewBitmap.recycle();
			Wallpaper.previewBitmap = null;
		}
		Wallpaper.previewBitmap = bmp;
		if (bmp != null) {			
			applyWallpaper();
		}
	}

	public final void loadPreview(String previewPath) {
		if (Wallpaper.previewBitmap != null && !Wallpaper.previewBitmap.isRecycled()) {
			Wallpaper.previewBitmap.recycle();
			Wallpaper.previewBitmap = null;
		}
		// decodeFile returns null for an unreadable or non-image path, which leaves previewBitmap
		// null and skips the apply.
		Wallpaper.previewBitmap = BitmapFactory.decodeFile(previewPath);
		if (Wallpaper.previewBitmap != null) {
			applyWallpaper();
		}
	}

	@Override
	public final void onBackClick() {
		finish();
	}

	@Override
	public final void openGallery() {
		// Request code 1 starts the first step of the pick; onActivityResult handles its result.
		WallpaperUtils.handleWallpaperPick(this, 1, null, wallpaperType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 1) {
				if (data == null) {
					WallpaperLog.log("Wallpaper", "data null,retun.requestCode=" + requestCode);
					return;
				}
				Uri uri = data.getData();
				if (uri != null) {
					// The picked Uri is forwarded as request code 2, whose own result comes back
					// through this method.
					WallpaperUtils.handleWallpaperPick(this, 2, uri, wallpaperType);
				}
			} 
			if (requestCode == 2) {
				// The bitmap is applied only if something set it in the meantime and it has not
				// been recycled.
				if (previewBitmap != null && !previewBitmap.isRecycled()) {
					applyWallpaper();	
				}
			}			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallpaperLog.log("Wallpaper", "onCreate");
		setContentView(R.layout.wallpaper);
		wallpaperType = getIntent().getIntExtra("type", 1);
		WallpaperUtils.initScreenConfig(this, wallpaperType);
		dataManager = LockScreenManager.getInstance(this);
		tabTitleBar = (WallpaperTabTitleBar) findViewById(R.id.titlebar);
		tabTitleBar.setListener(this);
		pager = (ViewPagerList) findViewById(R.id.pager);
		adapter = new WallpaperAdapter(this, wallpaperType);
		adapter.setListener(this);
		pager.setAdapter(adapter);
		ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
		pager.setOnPageChangeListener(pageChangeListener);
		// The screen opens on the online tab, page 1.
		onTabSelected(1);
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry file URIs, and a filter without a data scheme would not match
		// intents that have data.
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
		IntentFilter localeFilter = new IntentFilter();
		localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver, localeFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so each call is guarded on its own and one failure does not skip the other.
		try {
			unregisterReceiver(mediaReceiver);
		} catch (IllegalArgumentException e) {
			// ignored.
		}
		try {
			unregisterReceiver(localeReceiver);
		} catch (IllegalArgumentException e) {
			// ignored.
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WallpaperLog.log("Wallpaper", "onResume");
		if (adapter != null) {
			// This restores the adapter's selection to the last page seen before the pause.
			adapter.selectPage(currentPage);
		}
	}

	/**
	 *  Apply chosen wallpaper/lockscreen to system/settings
	 */
	private void applyWallpaper() {
		// Message 1001 is posted only after the apply call returns without an exception; a failure
		// only prints a stack trace and shows no toast.
		if (wallpaperType == 1) {
			try {
				WallpaperUtils.saveApplyLock(this, "");
				dataManager.setLock(previewBitmap);
				handler.sendEmptyMessage(applyWhat);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				WallpaperUtils.saveApplyWall(this, "");
				// Activity.setWallpaper sets the system wallpaper and can throw IOException.
				setWallpaper(previewBitmap);
				handler.sendEmptyMessage(applyWhat);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
