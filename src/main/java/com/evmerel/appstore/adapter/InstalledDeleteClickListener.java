/*
 * Handles a row's delete button. It looks up the download records for the tagged package, sorted
 * by package_status ascending and then create_time descending, and reads only the first one. It
 * then either resets the package's records or removes all of them, and broadcasts the package's
 * new status. Clicks are ignored while the adapter's shared click flag is cleared, and the reset
 * task sets the flag again 800 ms later.
 */
package com.evmerel.appstore.adapter;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.evmerel.appstore.provider.AppstoreUris;

final class InstalledDeleteClickListener implements android.view.View.OnClickListener {

	InstalledDeleteClickListener(InstalledListAdapter installedlistadapter,
			byte byte0) {
		this(installedlistadapter);
	}

	private InstalledDeleteClickListener(InstalledListAdapter installedlistadapter) {
		owner = installedlistadapter;
	}

	public final void onClick(View view) {
		if (owner.clickEnabled) {
			owner.clickEnabled = false;
			owner.handler.removeCallbacks(owner.clickResetTask);
			owner.handler.postDelayed(owner.clickResetTask, 800L);
			ContentValues contentvalues = new ContentValues();
			String packageName = (String) view.getTag();
			ContentResolver contentresolver = owner.context
					.getContentResolver();
			// The cursor uses the adapter's COLUMNS projection, so index 0, read below by
			// position, is the _id column.
			Cursor cursor = contentresolver
					.query(AppstoreUris.DOWNLOAD_URI, InstalledListAdapter.COLUMNS,
							"package_name=?", new String[] { packageName },
							"package_status ASC, create_time DESC");
			if (cursor != null)
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int i = cursor.getInt(cursor
								.getColumnIndexOrThrow("package_version"));
						// packageinfo stays null when the package is not installed, and that sends
						// the code to the delete branch.
						PackageInfo packageinfo = null;
						try {
							packageinfo = owner.context
									.getPackageManager()
									.getPackageInfo(packageName,
											PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException namenotfoundexception) {
							Log.i(
									"vivolauncher.InstalledListAdapter",
									(new StringBuilder()).append("get ").append(packageName)
											.append(" info from package, catch NameNotFoundException")
											.toString());
						}
						// Example: an installed versionCode of 10 with a recorded package_version
						// of 12 keeps the records and sets package_status to 3 on every row of the
						// package. An installed 12 or 14, or no installed package, deletes them
						// instead.
						if (packageinfo != null
								&& packageinfo.versionCode < i) {
							contentvalues.put("package_status", String.valueOf(3));
							contentresolver
									.update(AppstoreUris.DOWNLOAD_URI,
											contentvalues,
											(new StringBuilder())
													.append("package_name")
													.append(" = ? ").toString(),
											new String[] { String.valueOf(packageName) });
							Intent intent = new Intent(
									"com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
							intent.putExtra(
									"com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME",
									packageName);
							intent.putExtra(
									"com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS",
									3);
							owner.context.sendBroadcast(intent);
						} else {
							// The delete removes every row for the package, and the notification
							// cancelled is the one whose id is the first row's _id.
							contentresolver.delete(AppstoreUris.DOWNLOAD_URI,
									(new StringBuilder()).append("package_name")
											.append(" = ? ").toString(),
									new String[] { String.valueOf(packageName) });
							((NotificationManager) owner.context
									.getSystemService(Context.NOTIFICATION_SERVICE))
									.cancel(cursor.getInt(0));
							Intent intent1 = new Intent(
									"com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
							intent1.putExtra(
									"com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME",
									packageName);
							intent1.putExtra(
									"com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS",
									0);
							owner.context.sendBroadcast(intent1);
						}
					}
				} finally {
					// Closing in finally releases the cursor on both branches, when the result is
					// empty, and when a call throws.
					cursor.close();
				}
		}
	}

	final InstalledListAdapter owner;
}
