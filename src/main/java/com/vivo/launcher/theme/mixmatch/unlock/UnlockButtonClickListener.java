/*
 * Handles a tap on the preview's download button and picks an action from the stored state of the
 * online unlock item now shown. A state of 1 or below checks the network and the download URL,
 * asks the preview to enqueue the download, and marks the item's row with state 2, inserting a row
 * if none exists. States 3 and 4 check that the install file exists. If it does, the preview
 * prepares its lockscreen directory, frees its bitmaps, shows the install dialog and posts message
 * 0 after 200 ms. If it does not, the local entry is removed, the row is reset to state 1 and the
 * preview is finished.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;

final class UnlockButtonClickListener implements View.OnClickListener {
	final UnlockPreview preview;

	UnlockButtonClickListener(UnlockPreview unlockPreview) {
		preview = unlockPreview;
	}

	public final void onClick(View view) {
		// Both directories are made before any branch runs, and mkdir creates only the last level
		// of each path.
		File themeDir = new File(ThemeRepository.unlockStyleDir);
		if (!themeDir.exists())
			themeDir.mkdir();
		File previewDir = new File(ThemeRepository.cacheDir);
		if (!previewDir.exists())
			previewDir.mkdir();
		int state = UnlockPreview
				.queryUnlockState(((UnlockInfo) OnlineUnlockViewPager.sharedItems
						.get(preview.onlineIndex)).getId());
		Cursor cursor = null;
		// Any other state, including the 2 written below while a download runs, matches neither
		// branch, so the tap does nothing.
		if (state <= 1) {
			if (NetworkUtilities
					.isNetworkUnavailable(UnlockPreview.appContext)) {
				NetworkUtilities
						.showNetworkError(UnlockPreview.appContext);
				return;
			}
			String downloadUrl = ((UnlockInfo) OnlineUnlockViewPager.sharedItems
					.get(preview.onlineIndex)).getDownloadUrl();
			// A null or empty URL shows a wait-to-download toast and starts no download.
			if (downloadUrl == null || "".equals(downloadUrl)) {
				String waitText = UnlockPreview.appContext.getResources().getString(
						R.string.wait_to_download);
				Toast.makeText(UnlockPreview.appContext, waitText, Toast.LENGTH_SHORT).show();
				return;
			}
			// The button is disabled and shows 0% before enqueueing, and both failure codes below
			// restore its enabled download form.
			preview.downloadButton.setEnabled(false);
			preview.downloadButton.setText((new StringBuilder(
					String.valueOf(UnlockPreview.appContext.getResources()
							.getString(R.string.downloading))))
					.append("  0%").toString());
			// Only -1 and -2 are treated as failures; any other value counts as an enqueued
			// download and goes on to the database update.
			int result = preview.enqueueDownload(UnlockPreview.appContext, downloadUrl);
			if (result == -1) {
				Log.d("UnlockPreview", "no sdcard!");
				preview.downloadButton.setEnabled(true);
				preview.downloadButton.setText(R.string.download);
				return;
			}
			if (result == -2) {
				String notEnoughText = UnlockPreview.appContext.getResources().getString(
						R.string.sdcard_not_enough);
				Toast.makeText(UnlockPreview.appContext, notEnoughText, Toast.LENGTH_SHORT).show();
				preview.downloadButton.setEnabled(true);
				preview.downloadButton.setText(R.string.download);
				return;
			}
			String uid = ((UnlockInfo) OnlineUnlockViewPager.sharedItems
					.get(preview.onlineIndex)).getId();
			String selection = "uid = ?";
			Cursor downloadCursor = null;
			try {
				downloadCursor = UnlockPreview.appContext.getContentResolver().query(
						ThemeContract.unlockStyleUri, null, selection, new String[] { uid }, null);
				// If no row matches the uid, a new row with state 2 and type 1 is inserted.
				// Otherwise the row whose id is read from column 0 is updated, and only its state
				// is set to 2.
				if (downloadCursor == null || !downloadCursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("uid", uid);
					values.put("state", Integer.valueOf(2));
					values.put("type", Integer.valueOf(1));
					UnlockPreview.appContext.getContentResolver().insert(
							ThemeContract.unlockStyleUri, values);
					return;
				}
				int rowId = downloadCursor.getInt(0);
				Log.d("UnlockPreview", (new StringBuilder(
						"downloading theme index is: ")).append(rowId).toString());
				String rowSelection = (new StringBuilder("_id = ")).append(rowId).toString();
				ContentValues values = new ContentValues();
				values.put("state", Integer.valueOf(2));
				UnlockPreview.appContext.getContentResolver().update(
						ThemeContract.unlockStyleUri, values, rowSelection, null);
				return;
			} finally {
				if (downloadCursor != null)
					downloadCursor.close();
			}
		}
		if (state == 3 || state == 4) {
			String applyPath = preview.getApplyPath();
			boolean found = UnlockPreview.fileExists(applyPath);
			Log.v("UnlockPreview", (new StringBuilder("find = ")).append(found)
					.toString());
			if (!found) {
				String notFoundText = UnlockPreview.appContext.getResources().getString(
						R.string.unlock_install_file_not_find);
				Toast.makeText(UnlockPreview.appContext, notFoundText, Toast.LENGTH_SHORT).show();
				String uid = ((UnlockInfo) OnlineUnlockViewPager.sharedItems
						.get(preview.onlineIndex)).getId();
				// The local entry is removed first, then the row goes back to state 1, so the next
				// tap takes the download branch again.
				UnlockPreview.removeLocalUnlock(uid);
				String selection = "uid = ?";
				try {
					cursor = UnlockPreview.appContext.getContentResolver().query(
							ThemeContract.unlockStyleUri, null, selection, new String[] { uid }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int rowId = cursor.getInt(0);
						Log.d("UnlockPreview", (new StringBuilder(
								"delete online theme index is: ")).append(rowId)
								.append(", filename = ")
								.append(cursor.getString(3))
								.toString());
						String rowSelection = (new StringBuilder("_id = ")).append(rowId)
								.toString();
						ContentValues values = new ContentValues();
						values.put("state", Integer.valueOf(1));
						UnlockPreview.appContext.getContentResolver().update(
								ThemeContract.unlockStyleUri, values,
								rowSelection, null);
					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
				// The preview is finished even when no row matched the uid.
				preview.finish();
				return;
			}
			preview.prepareLockscreenDir();
			preview.recycleBitmaps();
			preview.showInstallDialog();
			Message message = preview.uiHandler.obtainMessage(0);
			// Dropping any pending message 0 before sending means only this one, delayed by 200
			// ms, is delivered.
			preview.uiHandler.removeMessages(0);
			preview.uiHandler.sendMessageDelayed(message, 200L);
		}
	}
}
