/*
 * Handles the preview's apply/download button by branching on the stored state of the online theme
 * being shown. For state 1 or lower, it checks the network and the download URL, then starts the
 * download through the preview. When the start succeeds, it records state 2 in the classic theme
 * table, inserting a row if the uid has none. For state 3 or 4, it either posts the apply work to
 * the preview's handler or, if the file is gone, resets the row to state 1, drops the uid from the
 * list and closes the preview.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {

	final Preview preview;

	DownloadClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onClick(final View v) {
        // The root is made before the classic subdirectory because mkdir creates one level only;
        // reversing these checks would leave the subdirectory uncreated on a fresh card.
        File dir = new File(ThemeManager.THEME_ROOT_DIR);
        File classicDir = new File(ThemeManager.CLASSIC_THEME_DIR);

        if (dir.exists() == false) {
            dir.mkdir();
        }
        if (classicDir.exists() == false) {
        	classicDir.mkdir();
        }

        // State 2, and any value above 4, matches neither branch below, so a click in those states
        // does nothing.
        int state = preview.queryThemeState(OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition).getThemeId());
        if (state <= 1) {
			if (preview.hasNetwork() == false) {
				String info = preview.context.getResources().getString(R.string.download_no_network);
				Toast.makeText(preview.context, info, Toast.LENGTH_SHORT).show();
				return;
			}

            final String filename = OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition).getDownloadUrl();
            if (filename == null || "".equals(filename)) {
                String info = preview.context.getResources().getString(R.string.wait_to_download);
                Toast.makeText(preview.context, info, Toast.LENGTH_SHORT).show();
                return;
            }
            
			// The button is disabled and shows the downloading label at 0% before insertDownload
			// runs; both failure codes below re-enable it and restore the download label.
			preview.applyButton.setEnabled(false);
			preview.applyButton.setText(new StringBuilder(String.valueOf(preview.context.getResources().getString(R.string.downloading))).append("  0%").toString());

			// A result of -1 only logs a missing sd card, and -2 shows a low-space toast; every
			// other value is treated as a started download.
			final int result = preview.insertDownload(preview.context, filename);

			if (result == -1) {
				Log.d("Preview", "no sdcard!");
				preview.applyButton.setEnabled(true);
				preview.applyButton.setText(R.string.download);
			} else if (result == -2) {
				String info = preview.context.getResources().getString(R.string.sdcard_not_enough);
				Toast.makeText(preview.context, info, Toast.LENGTH_SHORT).show();
				preview.applyButton.setEnabled(true);
				preview.applyButton.setText(R.string.download);
			} else {
				final String themeId = (OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition)).getThemeId();
				
				final String selection = "uid = " + themeId;
				Cursor c = null;
				try {
					c = preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, selection, null, null);

					// A null cursor or an empty result means the uid has no row yet, so one is
					// inserted with state 2 and type 1. Otherwise only the state of the existing
					// row, found by the id in its first column, is set to 2.
					if (c == null || !c.moveToFirst()) {
						final ContentValues values = new ContentValues();
						values.put("uid", themeId);
						values.put("state", 2);
						values.put("type", 1);
						preview.context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
					} else {
						final int retIndex = c.getInt(0);
						Log.d("Preview", "downloading theme index is: " + retIndex);
						final String updateSelection = "_id = " + retIndex;
						final ContentValues values = new ContentValues();
						values.put("state", 2);
						preview.context.getContentResolver().update(ThemeContract.classicThemeUri, values, updateSelection, null);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
        }
        else if (state == 3 || state == 4) {
			
			
            final String filePath = preview.getAppliedThemePath();
            final boolean find = preview.fileExists(filePath);
            Log.v("Preview", "find = " + find);
            // If the applied path has no file, the stored row drops back to state 1, the uid is
            // removed from the theme list and the activity finishes.
            if (find == false) {
				String info = preview.context.getResources().getString(R.string.install_file_not_find);
				Toast.makeText(preview.context, info, Toast.LENGTH_SHORT).show();
				final String uid = (OnlineThemeViewPager.sharedThemes.get(preview.onlinePosition)).getThemeId();
				final String selection = "uid = " + uid;

				Cursor c = null;
				try {
					c = preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, selection, null, null);

					if (c != null && c.moveToFirst()) {
						final int retIndex = c.getInt(0);
						Log.d("Preview", "delete online theme index is: " + retIndex + ", filename = " + c.getString(3));
						final String updateSelection = "_id = " + retIndex;
						final ContentValues values = new ContentValues();
						values.put("state", 1);
						preview.context.getContentResolver().update(ThemeContract.classicThemeUri, values, updateSelection, null);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				Preview.removeFromThemeList(uid);
				preview.finish();
            } else {
				// Otherwise the apply steps are reset and a progress dialog shown. removeMessages
				// clears any queued what-0 message before this one is sent, and the zero delay
				// queues the work on the handler instead of running it inline.
				preview.resetApplyStep();
				preview.showProgressDialog();
				final Message msg = preview.handler.obtainMessage(0);
				preview.handler.removeMessages(0);
				preview.handler.sendMessageDelayed(msg, 0);
				
            }
        }
    }
}
