/*
 * Keeps the preview's apply and delete buttons in step with download broadcasts. A state-changed
 * broadcast for the uid shown online sets the button to apply or download. A finish broadcast
 * resets the buttons online and otherwise closes the preview. A progress broadcast turns current
 * and total byte counts into a percent that is shown on the button when its file name matches the
 * displayed theme.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;

final class PreviewDownloadReceiver extends BroadcastReceiver {

	final Preview preview;

	PreviewDownloadReceiver(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		Log.v("Preview", "action = " + action);

    	if("action.vivo.launcher.theme.download.state.changed".equals(action)) {
			synchronized(this) {

				if (preview.isOnline == false) {
					return;
				}

				String uid = intent.getStringExtra("uid");
				if (uid != null && !"".equals(uid)) {
					// The position is checked against the list size before get. Only states 3 and
					// 1 change the label and the delete button, but every matching uid re-enables
					// the apply button.
					if (preview.onlinePosition < OnlineThemeViewPager.sharedThemes.size()) {
						String onlineUid = OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition).getThemeId();
						if (uid.equals(onlineUid)) {
							final int state = intent.getIntExtra("state", 0);
							Log.v("Preview", "state = " + state);
							if (state == 3) {
								preview.applyButton.setText(R.string.apply);
								preview.applyButton.setEnabled(true);
								preview.deleteButton.setVisibility(View.VISIBLE);
							} else if (state == 1) {
								preview.applyButton.setText(R.string.download);
								preview.applyButton.setEnabled(true);
								preview.deleteButton.setVisibility(View.GONE);
							}
							preview.applyButton.setEnabled(true);
						}
					}
				} else {
					Log.e("Preview", "uid is invalid, action is: " + action);
				}

			}
		} else if ("action.vivo.launcher.theme.finish.perview".equals(action)) {
			if (preview.isOnline == true) {
				preview.applyButton.setText(R.string.download);
				preview.applyButton.setEnabled(true);
				preview.deleteButton.setVisibility(View.GONE);
			} else {
				preview.finish();
			}
		} else if ("com.vivo.launcher.ACTION_THEME_PROGRESS".equals(action)) {
			Long currentSize = intent.getLongExtra("current", 0);
			Log.v("Preview", "currentSize = " + currentSize);
			Long totalSize = intent.getLongExtra("total", 1);
			Log.v("Preview", "totalSize = " + totalSize);
			final String name = intent.getStringExtra("name");
			Log.v("Preview", "name = " + name);

				// Counts above the total and a zero total are dropped, and the total defaults to 1
				// when the extra is absent. For example, current 512 and total 2048 give 25.0,
				// which intValue truncates to 25.
				if (currentSize > totalSize || totalSize == 0) {
					return;
				}

			double percent = (currentSize * 1.0 / totalSize) * 100;
			preview.downloadProgress = Double.valueOf(percent).intValue();
			Log.v("Preview", "mDownloadProgress = " + preview.downloadProgress);

			String themeName = null;
			if (preview.onlinePosition < 0 || (preview.onlinePosition >= OnlineThemeViewPager.sharedThemes.size())) {
				themeName = null;
			} else {
				themeName = OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition).getName();
			}
			Log.v("Preview", "themeName = " + themeName);

			// Progress is shown only when the broadcast file name equals the displayed theme's
			// name plus .itz, so progress for other downloads is logged but leaves the button
			// unchanged.
			if (((themeName) + ".itz").equals(name)) {
					String uid = OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition).getThemeId();
					int state = preview.queryThemeState(uid);
					preview.applyButton.setText(new StringBuilder(String.valueOf(preview.context.getResources().getString(R.string.downloading))).
									append("  ").append(preview.downloadProgress).append("%").toString());
					preview.applyButton.setEnabled(false);
					preview.deleteButton.setVisibility(View.GONE);
				
			}
		}
	}
}
