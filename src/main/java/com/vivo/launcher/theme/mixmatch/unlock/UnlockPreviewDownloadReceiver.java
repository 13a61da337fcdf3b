/*
 * Updates the preview's download and delete buttons from three broadcasts. A state-change
 * broadcast for the item shown in online mode switches the button to apply for state 3 or to
 * download for state 1. A finish broadcast resets the buttons in online mode and closes the
 * preview otherwise. A progress broadcast computes a percentage and shows it only when the file
 * name equals the shown item's title plus .iuz.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;

final class UnlockPreviewDownloadReceiver extends BroadcastReceiver {
	final UnlockPreview preview;

	UnlockPreviewDownloadReceiver(UnlockPreview unlockPreview) {
		super();
		preview = unlockPreview;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action.vivo.launcher.unlock.download.state.changed".equals(action)) {
			synchronized (this) {
				if (preview.onlineMode) {
					String uid = intent.getStringExtra("uid");
					// A broadcast without a uid is only logged, one for another uid is ignored,
					// and the size check guards the list lookup.
					if (uid == null || "".equals(uid))
						Log.e("UnlockPreview",
								(new StringBuilder(
										"uid is invalid, action is: ")).append(
										action).toString());
					else if (preview.onlineIndex < OnlineUnlockViewPager.sharedItems
							.size()
							&& uid.equals(((UnlockInfo) OnlineUnlockViewPager.sharedItems
									.get(preview.onlineIndex)).getId())) {
						int state = intent.getIntExtra("state", 0);
						if (state == 3) {
							preview.downloadButton.setText(R.string.apply);
							preview.downloadButton.setEnabled(true);
							preview.deleteOnlineButton.setVisibility(View.VISIBLE);
						} else if (state == 1) {
							preview.downloadButton.setText(R.string.download);
							preview.downloadButton.setEnabled(true);
							preview.deleteOnlineButton.setVisibility(View.GONE);
						}
						// The button is re-enabled for every matching uid, so states other than 1
						// and 3 leave the text and delete button as they were but still enable it.
						preview.downloadButton.setEnabled(true);
					}
				}
			}
		} else if ("action.vivo.launcher.unlock.finish.perview".equals(action)) {
			if (preview.onlineMode) {
				preview.downloadButton.setText(R.string.download);
				preview.downloadButton.setEnabled(true);
				preview.deleteOnlineButton.setVisibility(View.GONE);
			} else {
				preview.finish();
			}
		} else if ("com.vivo.launcher.ACTION_THEME_PROGRESS".equals(action)) {
			Long current = Long.valueOf(intent.getLongExtra("current", 0L));
			Log.v("UnlockPreview", (new StringBuilder("currentSize = "))
					.append(current).toString());
			// total defaults to 1, so a missing extra cannot divide by zero, and the check below
			// also skips any current value above total.
			Long total = Long.valueOf(intent.getLongExtra("total", 1L));
			Log.v("UnlockPreview", (new StringBuilder("totalSize = "))
					.append(total).toString());
			String name = intent.getStringExtra("name");
			Log.v("UnlockPreview", (new StringBuilder("name = ")).append(name)
					.toString());
			if (current.longValue() <= total.longValue()
					&& total.longValue() != 0L) {
				String title = null;
				if (preview.onlineIndex >= 0
						&& preview.onlineIndex < OnlineUnlockViewPager.sharedItems
								.size())
					title = ((UnlockInfo) OnlineUnlockViewPager.sharedItems
							.get(preview.onlineIndex)).getTitle();
				// For example, current 512 and total 2048 give 25. The int cast truncates, so 2047
				// of 2048 gives 99, not 100.
				preview.downloadProgress = (int) (100D * ((double) current.longValue() * 1.0D
						/ (double) total.longValue()));
				Log.v("UnlockPreview",
						(new StringBuilder("mDownloadProgress = "))
								.append(preview.downloadProgress).toString());
				// Progress for any other file name changes only downloadProgress and leaves the
				// button untouched.
				if ((new StringBuilder(String.valueOf(title))).append(".iuz")
						.toString().equals(name)) {
					String uid = ((UnlockInfo) OnlineUnlockViewPager.sharedItems
							.get(preview.onlineIndex)).getId();
					UnlockPreview.queryUnlockState(uid);
					preview.downloadButton
							.setText((new StringBuilder(
									String.valueOf(UnlockPreview.appContext
											.getResources().getString(
													R.string.downloading))))
									.append("  ").append(preview.downloadProgress)
									.append("%").toString());
					preview.downloadButton.setEnabled(false);
					preview.deleteOnlineButton.setVisibility(View.GONE);
				}
			}
		}
	}
}
