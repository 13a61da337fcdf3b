/*
 * Shows a recommended app list loaded from a fixed URL and offers one button to download the
 * listed apps. The adapter reports its item count through onCountChanged, which fills hotApps with
 * items of status 0 or 3. PackageStatusReceiver removes entries as their status changes, and
 * onClick starts one DownloadTask per app. The back key, the home button and onClick each save
 * HOT_APP_ACTIVITY and move to AppStoreTabActivity.
 */
package com.evmerel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.LoadCountListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity that shows a list of hot apps and lets the user download them all.
 */
public class HotAppListActivity extends BaseActivity implements
		View.OnClickListener, LoadCountListener, PackageListItemClickListener {
	
	private BaseListView hotAppListView = null;
	private LoaderThreadManager browseTracker = null;
	private HttpConnect resourceCache = null;
	private PackageListAdapter appListLoader;
	private LayoutInflater layoutInflater = null;
	private boolean receiverRegistered = false;
	/**
	 * Created with the instance but registered only in onCreate; receiverRegistered makes
	 * onDestroy unregister only what was registered.
	 */
	private BroadcastReceiver packageStatusReceiver = new PackageStatusReceiver(
			this);
    private DownloadManager downloadService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_app_list_activity);
		context = this;
		layoutInflater = LayoutInflater.from(this);
		browseTracker = new LoaderThreadManager();
		resourceCache = new HttpConnect(this);

		// Created before the adapter is wired up, because onCountChanged adds to it and
		// PackageStatusReceiver removes from it.
		hotApps = new ArrayList();

		hotAppListView = (BaseListView) findViewById(R.id.hotapp_list_view);

		hotAppListView.hideFooter();
		appListLoader = new PackageListAdapter(this, browseTracker,
				resourceCache, hotAppListView, 82);
		appListLoader.setItemClickListener((PackageListItemClickListener) this);
		appListLoader.setCountListener((LoadCountListener) this);
		hotAppListView.setAdapter(appListLoader);
		hotAppListView.listView.setRecyclerListener(appListLoader.recycleListener);
		HashMap hotAppHashMap = new HashMap();
		hotAppHashMap.put("id", String.valueOf(0));
		hotAppHashMap.put("target", "local");
		appListLoader.reload("http://appstore.example/rec/installedapps", hotAppHashMap);

		controlArea = (LinearLayout) findViewById(R.id.control_area);
		downloadAllButton = (Button) findViewById(R.id.download_all_btn);
		downloadAllButton.setOnClickListener(this);
		goHomeButton = (Button) findViewById(R.id.go_home_page);
		goHomeButton.setOnClickListener(new GoHomeClickListener(this));

		if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
			context.registerReceiver(packageStatusReceiver, intentFilter);
			receiverRegistered = true;
		}
		downloadService = LauncherApplication.getInstance()
				.getDownloadService();
		
		// Query all the downloads at the beginning.
		downloadService.queryDownloads();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if onCreate registered it.
		resourceCache.close();
		if (receiverRegistered) {
			context.unregisterReceiver(packageStatusReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through the tab activity; super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveHotAppFlag();
			openAppStoreTab();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any click routed here ends by saving the flag and opening the tab activity; only the
	 * download-all button with a non-empty hotApps starts downloads.
	 */
	public void onClick(View view) {
		if (view == downloadAllButton) {
			if (hotApps.size() > 0) {
				Toast.makeText(context,
						getString(R.string.download_all_hotapp, hotApps.size()),
						Toast.LENGTH_SHORT).show();
				File sdcardPath = Environment.getExternalStorageDirectory();
				StatFs statFs;
				// Stays -1 when StatFs rejects the path, which is below any non-negative total and
				// so marks the card as full.
				long sdcardSpace = -1;
				try {
					statFs = new StatFs(sdcardPath.getPath());
					long blockSize = statFs.getBlockSize();
					long availableBlocks = statFs.getAvailableBlocks();
					// Free bytes are block size times available blocks, e.g. 4096 × 1000 =
					// 4,096,000.
					sdcardSpace = blockSize * availableBlocks;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				boolean sdcardFull = false;

				// The sizes of all apps are summed and compared. When space is short, the loop
				// still starts the task for the first app before it breaks.
				long totalSize = 0;
				for (int i = 0; i < hotApps.size(); i++) {
					totalSize += ((AppInfo) hotApps.get(i)).getSize();
				}
				if (sdcardSpace < totalSize) {
					Log.i("vivolauncher.HotAppListActivity",
							"Sdcard Space is not enough");
					sdcardFull = true;
				}

				for (int i = 0; i < hotApps.size(); i++) {
					AppInfo info = (AppInfo) hotApps.get(i);

					// Each app gets its own task; DownloadTask checks space again for that app and
					// shows a toast for error results.
					DownloadTask task = new DownloadTask(this);
					AsyncTaskUtils.executeTaskWithItem(task, info);
					if (sdcardFull) {
						break;
					}
				}
			}
		}
		saveHotAppFlag();
		openAppStoreTab();
	}

	/**
	 * Called by the adapter with its item count. The control area is shown in both branches. With
	 * items, each loaded item of status 0 or 3 is appended to hotApps and the label shows the
	 * resulting count; with 0 only the button is hidden.
	 */
	public final void onCountChanged(int count) {
		controlArea.setVisibility(View.VISIBLE);
		if (count > 0) {
			downloadAllButton.setVisibility(View.VISIBLE);
			ArrayList items = appListLoader.getItems();
			AppInfo info = null;
			for (int i = 0; i < items.size(); i++) {
				info = (AppInfo) items.get(i);
				int packageStatus = info.getStatus();

				if (packageStatus == 0 || packageStatus == 3) {
					hotApps.add(info);
				}
			}
			downloadAllButton.setText(context.getResources().getString(
					R.string.download_all_app, hotApps.size()));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	protected void onPause() {
		super.onPause();
		browseTracker.stop();
	}

	protected void onResume() {
		super.onResume();
		browseTracker.start();
	}

	/**
	 * Stores the chosen app on the application object, then opens the detail screen.
	 */
	public final void onItemSelected(AppInfo info) {
		LauncherApplication.getInstance().setStoreNetwork(info);
		Intent intent = new Intent();
		intent.setClass(context, PackageDetailAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * A true HOT_APP_ACTIVITY makes SplashEndListener open AppStoreTabActivity instead of this
	 * list on later launches.
	 */
	final void saveHotAppFlag() {
		final SharedPreferences preferences = AppstoreSettings
				.getAppPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("com.evmerel.appstore.HOT_APP_ACTIVITY", true);
		editor.commit();
	}

	final void openAppStoreTab() {
		final Intent openBrowseListIntent = new Intent(context, AppStoreTabActivity.class);
		openBrowseListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(openBrowseListIntent);
		// Finishing after startActivity keeps this list off the back stack below the tab activity.
		finish();
	}

	/**
	 * Package-private so PackageStatusReceiver can prune the list and relabel downloadAllButton.
	 */
	ArrayList hotApps;
	private LinearLayout controlArea;
	Button downloadAllButton;
	private Button goHomeButton;
	/**
	 * Set to this in onCreate and used for toasts, receivers and resources.
	 */
	Context context;

}
