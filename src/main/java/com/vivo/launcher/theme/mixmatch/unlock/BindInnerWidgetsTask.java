/*
 * Handles the OK button of the dialog opened by OnlineDownloadListener and removes the theme shown
 * in the preview. In online mode it first cancels pending apply tasks and takes the item at
 * onlineIndex in OnlineUnlockViewPager.sharedItems; otherwise it takes the item at localIndex in
 * ThemeRepository's list. Both branches find the unlock style row by uid, set its state to 1,
 * delete the file and finish the preview. Only the local branch falls back to the theme's own path
 * when no row matches.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

final class BindInnerWidgetsTask implements View.OnClickListener {
    final OnlineDownloadListener listener;

    BindInnerWidgetsTask(OnlineDownloadListener mln) {
        listener = mln;
    }

    @Override
    public final void onClick(View v) {
        Cursor c = null;
        String path = null;

        // The mode decides which list the index belongs to; onlineIndex and localIndex are not
        // interchangeable.
        if (this.listener.preview.onlineMode) {
            this.listener.preview.cancelApplyTasks();

            String where = "uid = ?";
            String uid = String.valueOf(
                    ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(this.listener.preview.onlineIndex))
                    .getId());
            try {
                c = UnlockPreview.appContext
                        .getContentResolver().query(ThemeContract.unlockStyleUri,
                                null, where, new String[]{uid}, null);
                // A false moveToFirst means no row has this uid, so path stays null and no update
                // is made. Column 0 is used as the row _id and column 3 as the file name.
                if (c != null && c.moveToFirst()) {
                    int index = c.getInt(0);

                    path = c.getString(3);
                    Log.d("UnlockPreview", "delete online theme index is: " + index
                            + ", filename = " + path);
                    where = "_id = " + index;
                    ContentValues values = new ContentValues();
                    values.put("state", 1);
                    UnlockPreview.appContext.getContentResolver()
                            .update(ThemeContract.unlockStyleUri,
                                    values, where, null);
                }
            } finally {
                if (c != null)
                    c.close();
            }
            // Runs after the cursor is closed; path is still null here when no row matched.
            UnlockPreview.deleteUnlockFile(path);
            // The download button is made usable again and the delete button hidden, so the item
            // can be fetched anew.
            this.listener.preview.downloadButton.setText(R.string.download);
            this.listener.preview.downloadButton.setEnabled(true);
            this.listener.preview.deleteOnlineButton.setVisibility(View.GONE);
            this.listener.preview.finish();
        } else {
            String where = "uid = ?";
            String uid = String.valueOf(
                    ((UnlockInfo) ThemeRepository.getThemes().get(this.listener.preview.localIndex)).getId());
            int index;
            try {
                c = UnlockPreview.appContext
                        .getContentResolver().query(ThemeContract.unlockStyleUri,
                                null, where, new String[]{uid}, null);
                if (c != null && c.moveToFirst()) {
                    index = c.getInt(0);
                    path = c.getString(3);

                    Log.d("UnlockPreview", "delete online theme index is: " + index
                            + ", filename = " + path);
                    where = "_id = " + index;
                    ContentValues values = new ContentValues();
                    values.put("state", 1);
                    UnlockPreview.appContext.getContentResolver()
                            .update(ThemeContract.unlockStyleUri,
                                    values, where, null);
                }
            } finally {
                if (c != null)
                    c.close();
            }
            // A local theme without a table row still gets its file removed, using the list's
            // stored path; for example, localIndex 2 with no row gives path =
            // getThemes().get(2).getPath().
            if (path == null) {
                index = this.listener.preview.localIndex;
                path = ((UnlockInfo) ThemeRepository.getThemes().get(index)).getPath();
                Log.d("UnlockPreview", "delete local file: " + path);
            }
            UnlockPreview.deleteUnlockFile(path);
            ThemeRepository.getThemes().size();
            this.listener.preview.finish();
        }
    }
}
