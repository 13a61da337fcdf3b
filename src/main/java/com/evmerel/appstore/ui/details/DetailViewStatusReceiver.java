/*
 * Keeps the detail view's download button in step with package status broadcasts. A status-change
 * broadcast carries one package name and a delete-data broadcast carries a list. Whenever a name
 * matches the view's appInfo package name, the broadcast status is copied into appInfo and the
 * button is redrawn. The status is 0 when the extra is absent.
 */
package com.evmerel.appstore.ui.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class DetailViewStatusReceiver extends BroadcastReceiver {
	final PackageFileDetailView view;

	DetailViewStatusReceiver(PackageFileDetailView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(action)) {
			String packageName = intent
					.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
			int packageStatus = intent.getIntExtra(
					"com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
			if (packageName.equals(view.appInfo.getPackageName())) {
				view.appInfo.setStatus(packageStatus);
				view.updateDownloadButton();
			}
		} else if ("com.evmerel.appstore.BaseListView.ACTION_PACKAGE_DELETE_DATA"
				.equals(action)) {
			ArrayList<String> dataList = intent
					.getStringArrayListExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
			int packageStatus = intent.getIntExtra(
					"com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				// A name that appears twice in the list repeats the update with the same status.
				if (dataList.get(i).equals(view.appInfo.getPackageName())) {
					view.appInfo.setStatus(packageStatus);
					view.updateDownloadButton();
				}
			}
		}
	}
}
