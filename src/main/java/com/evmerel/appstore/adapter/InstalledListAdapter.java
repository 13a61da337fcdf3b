/*
 * Backs a list of InstalledItem entries, where type 0 entries are section headers and the others
 * are app rows whose action buttons depend on the entry's status. Items come from up to three
 * lists, read in order as one sequence. Four button listeners share this adapter's context,
 * handler, clickEnabled flag and clickResetTask. Each accepted click clears the flag and posts the
 * reset task 800 ms later on the main looper. Row clicks pass a rebuilt AppInfo to the select
 * listener, while the static redownload either reinstalls a stored archive or starts a fresh
 * download.
 */
package com.evmerel.appstore.adapter;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.OpenDownloadService;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.manage.InstalledItem;
import com.vivo.launcher.R;

import java.io.File;
import java.util.ArrayList;

public final class InstalledListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Projection for download-table queries; order matters because callers read column 0 by
	 * position as _id.
	 */
	static final String COLUMNS[] = { "_id", "package_download_id",
			"package_id", "package_name", "package_title", "package_icon",
			"package_developer", "package_score", "package_raters_count",
			"package_status", "package_version", "total_size",
			"package_file_path", "package_version_name", "download_url",
			"icon_url", "target", "package_patch", "patch_size" };
	static final String TAG = "vivolauncher.InstalledListAdapter";
	Context context;
	/**
	 * Shared throttle flag for the row buttons; an accepted click clears it and clickResetTask
	 * sets it back.
	 */
	boolean clickEnabled;
	UiHandler handler;
	/**
	 * Passed as the from value of every AppInfo built in onItemClick.
	 */
	private int defaultFlag;
	private ContentResolver resolver;
	private LayoutInflater inflater;
	private ReinstallClickListener reinstallListener;
	private DetailsClickListener moveListener;
	private UninstallClickListener uninstallListener;
	private InstalledDeleteClickListener deleteListener;
	/**
	 * Three item sources joined in this order by getCount and getItem; any of them may be null and
	 * then counts as empty.
	 */
	private ArrayList firstList;
	private ArrayList secondList;
	private ArrayList thirdList;
	/**
	 * Button labels chosen in getView by whether an external SD card is present, reassigned on
	 * each bind of a status 4 row.
	 */
	private String moveToSystemLabel;
	private String moveToPhoneLabel;
	private InstalledItemSelectListener selectListener;
	Runnable clickResetTask;
	/**
	 * This adapter does not register it; the list that shows the adapter must set it as its
	 * recycler listener for scrapped rows to cancel their icon loads.
	 */
	public AbsListView.RecyclerListener recycleListener;

	/**
	 * The null assignments run first and the real values follow, so defaultFlag ends as 85, and
	 * the handler uses the context's main looper so the reset task runs on the UI thread.
	 */
	public InstalledListAdapter(Context context1, LayoutInflater layoutinflater) {
		clickEnabled = true;
		handler = null;
		defaultFlag = -1;
		resolver = null;
		reinstallListener = null;
		moveListener = null;
		uninstallListener = null;
		deleteListener = null;
		firstList = null;
		secondList = null;
		thirdList = null;
		moveToSystemLabel = null;
		moveToPhoneLabel = null;
		selectListener = null;
		clickResetTask = new ClickResetTask(this);
		recycleListener = new RecycledViewCanceller(this);
		context = context1;
		inflater = layoutinflater;
		defaultFlag = 85;
		reinstallListener = new ReinstallClickListener(this, (byte) 0);
		moveListener = new DetailsClickListener(this, (byte) 0);
		uninstallListener = new UninstallClickListener(this, (byte) 0);
		deleteListener = new InstalledDeleteClickListener(this, (byte) 0);
		handler = new UiHandler(this, context1.getMainLooper());
	}

	/**
	 * Reads the first download record for packageName and returns without acting when the query
	 * gives null or no rows. If the recorded archive exists and the package manager can parse it,
	 * installing is handed to OpenDownloadService. Otherwise a broken-package toast is shown and a
	 * new download starts from the record's fields. The cursor is closed in finally on every path,
	 * early returns included.
	 */
	public static void redownload(String packageName, Context context1) {
		ContentResolver contentresolver = context1.getContentResolver();
		PackageManager packagemanager = context1.getPackageManager();
		Cursor cursor = contentresolver
				.query(AppstoreUris.DOWNLOAD_URI, COLUMNS,
						"package_name=?",
						new String[] { packageName },
						"package_status ASC, create_time DESC");
		if (cursor == null)
			return;
		try {
			if (cursor.getCount() <= 0)
				return;
			cursor.moveToFirst();
			String filePath = cursor.getString(cursor
					.getColumnIndexOrThrow("package_file_path"));
			boolean archiveUsable = false;
			// A null or empty path skips the file check and goes straight to the download path.
			if (filePath != null && filePath.length() != 0) {
				File file = new File(filePath);
				if (file.exists()) {
					PackageInfo packageinfo = packagemanager
							.getPackageArchiveInfo(filePath, 0);
					// getPackageArchiveInfo returns null for a file it cannot read as a package,
					// so such a file is removed before downloading again.
					if (packageinfo != null)
						archiveUsable = true;
					else
						file.delete();
				}
			}
			if (archiveUsable) {
				Intent intent = new Intent(
						"com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE");
				intent.putExtra("com.evmerel.appstore.ExtraKey_FAILED_PACKAGE_NAME", packageName);
				intent.setClass(context1, OpenDownloadService.class);
				context1.startService(intent);
				return;
			}
			Toast.makeText(context1, R.string.redownload_broken_package, Toast.LENGTH_SHORT)
					.show();
			AppInfo appinfo;
			String downloadUrl;
			long totalSize;
			int rowId;
			long packageId;
			String title;
			int versionCode;
			String versionName;
			String iconUrl;
			String target;
			long patchSize;
			appinfo = new AppInfo();
			downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("download_url"));
			totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
			rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			packageId = cursor.getLong(cursor.getColumnIndexOrThrow("package_id"));
			title = cursor.getString(cursor.getColumnIndexOrThrow("package_title"));
			versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("package_version"));
			versionName = cursor.getString(cursor
					.getColumnIndexOrThrow("package_version_name"));
			iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
			target = cursor.getString(cursor.getColumnIndexOrThrow("target"));
			String patch = cursor.getString(cursor
					.getColumnIndexOrThrow("package_patch"));
			patchSize = cursor.getLong(cursor.getColumnIndexOrThrow("patch_size"));
			appinfo.setPackageName(packageName);
			appinfo.setId(packageId);
			appinfo.setDownloadUrl(downloadUrl);
			appinfo.setTitle(title);
			appinfo.setSize(totalSize);
			appinfo.setVersionCode(versionCode);
			appinfo.setVersionName(versionName);
			appinfo.setTarget(target);
			appinfo.setPatch(patch);
			appinfo.setPatchSize(patchSize);
			if (iconUrl != null)
				appinfo.setIconUrl(iconUrl);
			// canStartDownload is only evaluated when startDownload returns true, and the row's
			// notification, whose id is the row _id, is cancelled only when both return true.
			if (DownloadingItemAdapter.startDownload(appinfo, context1)
					&& DownloadingItemAdapter.canStartDownload(appinfo, context1))
				((NotificationManager) context1.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(rowId);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces any earlier listener; null turns off row-click callbacks.
	 */
	public final void setSelectListener(InstalledItemSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Sets the second and third item sources, keeping the lists by reference.
	 */
	public final void setExtraLists(ArrayList arraylist, ArrayList arraylist1) {
		secondList = arraylist;
		thirdList = arraylist1;
	}

	/**
	 * Adds up the sizes of the three lists, a null list adding 0; sizes 2, 3 and null give a count
	 * of 5.
	 */
	public final int getCount() {
		int i = 0;
		if (firstList == null)
			i = 0;
		else
			i = 0 + firstList.size();
		if (secondList == null)
			i += 0;
		else
			i += secondList.size();
		if (thirdList == null)
			i += 0;
		else
			i += thirdList.size();
		return i;
	}

	/**
	 * Subtracts each list's size from the position until the position falls inside a list.
	 * Example: with sizes 2 and 3, position 4 skips the first list (4 - 2 = 2) and returns
	 * secondList.get(2). Past the first two lists, it returns null when thirdList is null, and
	 * thirdList.get throws IndexOutOfBoundsException past the third list's end.
	 */
	public final Object getItem(int i) {
		if (firstList != null) {
			int j = firstList.size();
			if (i < j)
				return firstList.get(i);
			i -= j;
		}
		if (secondList != null) {
			int k = secondList.size();
			if (i < k)
				return secondList.get(i);
			i -= k;
		}
		return thirdList != null ? thirdList.get(i) : null;
	}

	public final long getItemId(int i) {
		return i;
	}

	/**
	 * On the first call for a view it inflates the row and caches its children in a ViewHolder
	 * tag, and later calls reuse that holder. App rows fill in the icon, name, size and version.
	 * Status 5 shows delete and reinstall, and status 4 shows uninstall plus a move button whose
	 * label and icon depend on the item type and the SD card.
	 */
	public final View getView(int i, View view, ViewGroup viewgroup) {
		Resources resources = context.getResources();
		InstalledItem installeditem = (InstalledItem) getItem(i);
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder((byte) 0);
			view = inflater.inflate(R.layout.installed_list_item, null);
			viewholder.titleView = (TextView) view.findViewById(R.id.items_title);
			viewholder.containerView = (ViewGroup) view.findViewById(R.id.installed_item);
			viewholder.iconView = (ImageView) viewholder.containerView.findViewById(R.id.installed_icon);
			viewholder.nameView = (TextView) viewholder.containerView.findViewById(R.id.installed_title);
			viewholder.sizeView = (TextView) viewholder.containerView.findViewById(R.id.installed_size);
			viewholder.versionView = (TextView) viewholder.containerView.findViewById(R.id.installed_version);
			viewholder.versionLabelView = (TextView) viewholder.containerView.findViewById(R.id.installed_version_label);
			viewholder.primaryButton = (TextView) viewholder.containerView.findViewById(R.id.installed_btn);
			viewholder.secondaryButton = (TextView) viewholder.containerView.findViewById(R.id.quit_btn);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		if (installeditem.type == 0) {
			viewholder.titleView.setVisibility(View.VISIBLE);
			viewholder.containerView.setVisibility(View.GONE);
			viewholder.titleView.setText(installeditem.title);
		} else {
			viewholder.titleView.setVisibility(View.GONE);
			viewholder.containerView.setVisibility(View.VISIBLE);
			// Each bind creates a new ImageLoadTask and stores it in the holder, replacing the
			// reference to any earlier task.
			if (installeditem.info.iconUrl != null) {
				viewholder.iconTask = new ImageLoadTask(
						installeditem.info.iconUrl, viewholder.iconView, context);
				viewholder.iconTaskHelper = new AsyncTaskUtils();
				if (!viewholder.iconTask.isCancelled())
					try {
						// A failure while starting the task is printed, and the icon view keeps
						// whatever image it already showed.
						AsyncTaskUtils.executeTask(viewholder.iconTask);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				viewholder.iconView
						.setImageResource(R.drawable.default_single_list_icon);
				Log.d(TAG, (new StringBuilder()).append("title zh= ").append(installeditem.info.title)
								.append("----icon url is null!!!").toString());
			}
			viewholder.nameView.setText(installeditem.info.title);
			viewholder.sizeView.setText(SizeFormatter.formatByteSize(context,	installeditem.info.totalSize));
			viewholder.versionView.setText(installeditem.info.versionName);
			viewholder.versionLabelView.setText(R.string.version_label);
			// Both buttons carry the package name as their tag, which tells the shared listeners
			// which package a click is for.
			viewholder.secondaryButton.setTag(installeditem.info.packageName);
			viewholder.primaryButton.setTag(installeditem.info.packageName);
			if (installeditem.info.status == 5) {
				viewholder.secondaryButton.setVisibility(View.VISIBLE);
				viewholder.primaryButton.setVisibility(View.VISIBLE);
				viewholder.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(null, resources
						.getDrawable(R.drawable.remove_app), null, null);
				viewholder.secondaryButton.setText(R.string.delete_label);
				viewholder.secondaryButton.setOnClickListener(deleteListener);
				viewholder.primaryButton.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.reinstall_app), null, null);
				viewholder.primaryButton.setText(R.string.reinstall);
				viewholder.primaryButton.setOnClickListener(reinstallListener);
			} else if (installeditem.info.status == 4) {
				viewholder.secondaryButton.setVisibility(View.VISIBLE);
				viewholder.primaryButton.setVisibility(View.VISIBLE);
				viewholder.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.uninstall_app), null, null);
				viewholder.secondaryButton.setText(R.string.uninstall);
				viewholder.secondaryButton.setOnClickListener(uninstallListener);
				String moveToMobileLabel = null;
				String moveToSdcardLabel = null;
				// With an external SD card the move labels are move_to_mobile and move_to_sdcard,
				// and the button text sizes stay unchanged.
				if (DeviceUtils.hasExternalSdCard()) {
					moveToMobileLabel = context.getResources().getString(R.string.move_to_mobile);
					moveToSdcardLabel = context.getResources().getString(R.string.move_to_sdcard);
					moveToSystemLabel = moveToMobileLabel;
					moveToPhoneLabel = moveToSdcardLabel;
				} else {
					moveToSystemLabel = context.getResources()
							.getString(R.string.move_to_system);
					moveToPhoneLabel = context.getResources()
							.getString(R.string.move_to_phoneCard);
					// Without an SD card, a CN locale country sets the primary button to 13 sp,
					// and any other country sets it 142 pixels wide at 12 sp.
					if (context.getResources().getConfiguration().locale
							.getCountry().equals("CN")) {
						viewholder.primaryButton.setTextSize(13.0F);
					} else {
						viewholder.primaryButton.setWidth(142);
						viewholder.primaryButton.setTextSize(12.0F);
					}
					viewholder.secondaryButton.setTextSize(13.0F);
				}
				// Type 3 offers the system move label, type 5 hides the move button, and every
				// other type offers the phone move label; both labels use the listener that opens
				// the app details screen.
				if (installeditem.type == 3) {
					// moveToMobileLabel is non-null only when an external SD card is present. Without one,
					// equals(null) is false and the other icon is chosen.
					if (moveToSystemLabel.equals(moveToMobileLabel)) {
						viewholder.primaryButton.setCompoundDrawablesWithIntrinsicBounds(
								null, resources.getDrawable(R.drawable.move_to_phone),
								null,
								null);
					} else {
						viewholder.primaryButton.setCompoundDrawablesWithIntrinsicBounds(
								null, resources.getDrawable(R.drawable.move_to_system_date),
								null,
								null);
					}
					viewholder.primaryButton.setText(moveToSystemLabel);
					viewholder.primaryButton.setOnClickListener(moveListener);
				} else if (installeditem.type == 5) {
					viewholder.primaryButton.setVisibility(View.GONE);
				} else {
					viewholder.primaryButton.setVisibility(View.VISIBLE);
					// As above, moveToSdcardLabel is non-null only with an external SD card.
					if (moveToPhoneLabel.equals(moveToSdcardLabel)) {
						viewholder.primaryButton.setCompoundDrawablesWithIntrinsicBounds(
								null, resources.getDrawable(R.drawable.move_to_sd),
								null,
								null);
					} else {
						viewholder.primaryButton.setCompoundDrawablesWithIntrinsicBounds(
								null, resources.getDrawable(R.drawable.move_to_phone_sd),
								null,
								null);
					}
					viewholder.primaryButton.setText(moveToPhoneLabel);
					viewholder.primaryButton.setOnClickListener(moveListener);
				}
			}
		}
		return view;
	}

	/**
	 * Header items (type 0) report as disabled, so the list does not deliver their clicks to
	 * onItemClick.
	 */
	public final boolean isEnabled(int i) {
		return ((InstalledItem) getItem(i)).type == 0 ? false : true;
	}

	/**
	 * Copies the item's id, target, package name, status, version, version name, title and icon
	 * URL into a new AppInfo, sets defaultFlag as its from value, and hands it to the select
	 * listener if one is set.
	 */
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Log.i("vivolauncher.InstalledListAdapter", (new StringBuilder())
				.append("onItemClick :\nposition is ").append(i).toString());
		InstalledItem installeditem = (InstalledItem) getItem(i);
		AppInfo appinfo = new AppInfo();
		appinfo.setId(installeditem.info.packageId);
		appinfo.setFrom(defaultFlag);
		appinfo.setTarget(installeditem.info.target);
		appinfo.setPackageName(installeditem.info.packageName);
		appinfo.setStatus(installeditem.info.status);
		appinfo.setVersionCode(installeditem.info.version);
		appinfo.setVersionName(installeditem.info.versionName);
		appinfo.setTitle(installeditem.info.title);
		appinfo.setIconUrl(installeditem.info.iconUrl);
		Log.i("vivolauncher.InstalledListAdapter", (new StringBuilder())
				.append("mCallback is ").append(selectListener).toString());
		if (selectListener != null)
			selectListener.onItemSelected(appinfo);
	}

}
