/*
 * Handles the OK button of the dialog opened by DeleteListener. It marks the row whose uid equals
 * the preview's pendingName with state 1, deletes the file at previewPath and finishes the
 * preview. The file name from the row's column 3 is only logged; the delete always uses
 * previewPath.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.theme.classictheme.db.ThemeContract;

final class BindOccupiedTask implements View.OnClickListener {
    final DeleteListener listener;

    BindOccupiedTask(DeleteListener mlo) {
        listener = mlo;
    }

    @Override
    public final void onClick(View v) {
        Cursor c = null;
        String where = "uid = ?";
        String uid = String.valueOf(this.listener.preview.pendingName);
        try {
            c = UnlockPreview.appContext.getContentResolver().
                    query(ThemeContract.unlockStyleUri,
                            null, where, new String[]{uid}, null);
            if (c != null && c.moveToFirst()) {
                int index = c.getInt(0);
                String path = c.getString(3);

                Log.d("UnlockPreview", "delete online theme index is: " + index
                        + ", filename = " + path);
                where = "_id = " + index;
                ContentValues values = new ContentValues();
                values.put("state", 1);
                UnlockPreview.appContext.getContentResolver().
                        update(ThemeContract.unlockStyleUri, values, where, null);
            }
        } finally {
            // The cursor is closed before the file is deleted, even if the query or update throws.
            if (c != null)
                c.close();
        }

        // Runs whether or not a row matched, so the file goes even without a table entry.
        UnlockPreview.deleteUnlockFile(this.listener.preview.previewPath);
        this.listener.preview.finish();
    }
}
