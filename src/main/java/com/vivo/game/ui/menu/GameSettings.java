/*
 * Shows the game settings screen from an XML preference resource whose values live in a named
 * shared preferences file opened in multi-process mode. A custom header with a back control and
 * title sits over the top of the list. While the activity lives it listens for media eject,
 * unmount and mount broadcasts. The storage preference is enabled only when external storage is
 * mounted and a known folder exists. Changes to the update-notification and icon-tips keys are
 * turned into broadcasts, and a static helper deletes a file tree.
 */
package com.vivo.game.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.storage.StoragePaths;
import com.vivo.game.update.UpdateDownloadReceiver;
import com.vivo.launcher.R;

import java.io.File;

public class GameSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	LayoutInflater layoutInflater = null;
	Context context = null;
	private View commonHead = null;
	private TextView backText = null;
	private View commitView = null;
	private TextView titleText = null;
	private RelativeLayout backView = null;
	Preference storagePreference = null;
	private String version = "1.0";
	private boolean updateIconTips = false;
	private boolean receiverRegistered = false;
	private PreferenceScreen preferenceScreen = null;
	private CheckBoxPreference wifiDownloadPreference = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy; receiverRegistered keeps that pair
	 * balanced.
	 */
	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		PreferenceManager prefManager = getPreferenceManager();
		// The name and mode must be set before addPreferencesFromResource, so the inflated
		// preferences read and write this file.
		prefManager.setSharedPreferencesName("com.vivo.game_preferences");
		prefManager.setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
		addPreferencesFromResource(R.xml.game_preferences);

		this.context = this;
		layoutInflater = LayoutInflater.from(this.context);
		commonHead = layoutInflater.inflate(R.layout.game_common_head, null,
				false);
		// The header spans the width and is title_height tall; it lies over
		// the list, so the list starts below it.
		int titleHeight = this.context.getResources().getDimensionPixelSize(R.dimen.title_height);
		addContentView(commonHead, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
		// Only the top padding changes, to the header height; the other three sides keep their
		// values.
		getListView().setPadding(getListView().getPaddingLeft(), titleHeight, getListView().getPaddingRight(),
				getListView().getPaddingBottom());

		AppNotificationManager.getInstance().register(this);

		backText = (TextView) commonHead.findViewById(R.id.back);
		backText.setVisibility(View.VISIBLE);
		backView = (RelativeLayout) commonHead.findViewById(R.id.back_view);
		backView.setOnClickListener(new BackClickListener(this));
		commitView = commonHead.findViewById(R.id.commit_view);
		commitView.setVisibility(View.GONE);
		titleText = (TextView) commonHead.findViewById(R.id.title);
		titleText.setText(R.string.menu_setting);

		preferenceScreen = getPreferenceScreen();

		preferenceScreen.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media broadcasts carry a file: URI for the mount point, so without this data scheme
			// the filter would match none of them.
			filter.addDataScheme("file");
			context.registerReceiver(mediaReceiver, filter);
			receiverRegistered = true;
		}

		wifiDownloadPreference = ((CheckBoxPreference) findPreference("com.vivo.game.WIFI_DOWNLOAD_SETTING"));
		wifiDownloadPreference.setOnPreferenceClickListener(new WifiDownloadClickListener(this));

		// Index 6 is a position in the preference resource, so reordering that XML changes which
		// preference this gets.
		storagePreference = preferenceScreen.getPreference(6);
		String storagePathString = StoragePaths.INTELLIGENT_PATH;

		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable = false;

		// Both checks must pass, storage mounted and the INTELLIGENT_PATH folder present.
		// Otherwise the preference is shown disabled and gets no click listener.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File folder = new File(storagePathString);
			if (folder.exists()) {
				mExternalStorageAvailable = true;
			}
		}
		if (!mExternalStorageAvailable) {
			storagePreference.setEnabled(false);
		} else {
			storagePreference.setOnPreferenceClickListener(new StorageClickListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag prevents a second unregister, which would throw IllegalArgumentException.
		if (receiverRegistered) {
			context.unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only switching the setting on sends the auto-update broadcast, addressed explicitly to
		// UpdateDownloadReceiver; switching it off sends nothing.
		if (key.equals("com.vivo.game.UPDATE_NOTIFICATION_SETTING")) {
			if (sharedPreferences.getBoolean(
					"com.vivo.game.UPDATE_NOTIFICATION_SETTING", false)) {
				Intent intent = new Intent(
						"com.vivo.launcher.game.Intent.ACTION_AUTO_UPDATE");
				intent.setClass(this, UpdateDownloadReceiver.class);
				sendBroadcast(intent);
			}
		} else if (key.equals("com.vivo.game.UPDATE_ICON_TIPS")) {
			// Icon tips default to true when the key is absent. When off, the badge count sent is
			// 0.
			this.updateIconTips = sharedPreferences.getBoolean(
					"com.vivo.game.UPDATE_ICON_TIPS", true);
			Intent intent = new Intent(
					"vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
			intent.putExtra("vivo.launcher.app_key", "vivogame");
			if (!this.updateIconTips) {
				intent.putExtra("vivo.launcher.noti_num", 0);
			} else if (key.equals("com.vivo.game.WIFI_DOWNLOAD_SETTING")) {
				CheckBoxPreference checkPreference = (CheckBoxPreference) this.preferenceScreen
						.getPreference(2);
				checkPreference.setChecked(sharedPreferences.getBoolean(
						"com.vivo.game.WIFI_DOWNLOAD_SETTING", true));
			} else {
				// When on, the count comes from a separate preferences file, also opened
				// multi-process, and defaults to 0.
				intent.putExtra(
						"vivo.launcher.noti_num",
						this.context
								.getSharedPreferences(
										"com.vivo.game.new_package_num", Context.MODE_MULTI_PROCESS)
								.getInt("com.vivo.game.NEW_PACKAGE_NUM", 0));
			}
			// Sent whether the tips were switched on or off, so the badge is cleared as well as
			// refreshed.
			this.context.sendBroadcast(intent);
		}
	}

	/**
	 * Deletes depth first, children before their directory, because File.delete fails on a
	 * non-empty directory. Delete results are ignored, so one failure does not stop the rest. A
	 * path that is neither file nor directory, such as a missing one, is left alone. If listFiles
	 * returns null on an I/O error, only the directory delete is tried.
	 */
	public static void deleteRecursively(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if ((files == null) || (files.length == 0))
				file.delete();
			else {
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				file.delete();
			}
		}
	}
}
