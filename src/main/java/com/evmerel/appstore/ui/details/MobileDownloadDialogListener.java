/*
 * Handles the mobile-download dialog's buttons for the detail view. The positive button opens
 * Wi-Fi settings and the negative one only clears actionPending. The neutral button can save a
 * no-more-warning preference, then starts the download and logs downloads with a "baidu" target.
 * It also disables the download control and sets actionPending. Cancel and dismiss do nothing.
 */
package com.evmerel.appstore.ui.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CheckBox;

import com.evmerel.appstore.adapter.DownloadingItemAdapter;
import com.evmerel.appstore.downloadui.AppLogTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.vivo.launcher.R;

final class MobileDownloadDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	final MobileDownloadDialog owner;
	public MobileDownloadDialogListener(MobileDownloadDialog owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {

	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			owner.view.context
					.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
			owner.view.actionPending = false;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			Log.d("vivolauncher.PackageFileDetailView",
					"BUTTON_NEGATIVE------------------");
			owner.view.actionPending = false;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			boolean noMoreWarning = ((CheckBox) owner.dialogView
					.findViewById(R.id.no_more_warning)).isChecked();
			// A checked box stores true under the USE_MOBILE_DOWNLOAD key in the launcher
			// preferences. commit writes it synchronously before the download starts.
			if (noMoreWarning) {
				SharedPreferences.Editor editor = owner.view.context.getSharedPreferences(
						"com.vivo.launcher_preferences", 0).edit();
				editor.putBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", true);
				editor.commit();
			}

			// canStartDownload and the log task run only when startDownload returns true. The
			// control is disabled and actionPending is set either way.
			if (DownloadingItemAdapter.startDownload(owner.view.appInfo, owner.view.context)) {
				DownloadingItemAdapter.canStartDownload(owner.view.appInfo,
						owner.view.context);
				if ((null != owner.view.appInfo.getTarget())
						&& owner.view.appInfo.getTarget().equals("baidu")) {
					AppLogTask logTask = new AppLogTask(
							owner.view.appInfo.getId(),
							owner.view.context);
					AsyncTaskUtils.executeTaskSerial(logTask);
				}
			}
			owner.view.downloadControl.setEnabled(false);
			owner.view.downloadControl.clearFocus();
			owner.view.actionPending = true;
			break;
		default:
			break;

		}
	}

	public final void onDismiss(DialogInterface dialog) {

	}
}
