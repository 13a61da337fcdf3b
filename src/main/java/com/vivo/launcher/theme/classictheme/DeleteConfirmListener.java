/*
 * Runs when the user confirms deletion. It looks up the theme row whose uid matches the preview's
 * themeUid and sets that row's state column to 1. It then deletes the file at the static themePath
 * and finishes the preview.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.theme.classictheme.db.ThemeContract;

final class DeleteConfirmListener
  implements View.OnClickListener
{
  final DeleteConfirmDialogListener listener;

  DeleteConfirmListener(DeleteConfirmDialogListener paramDeleteConfirmDialogListener)
  {
    listener = paramDeleteConfirmDialogListener;
  }

  public final void onClick(View paramView)
  {
    Cursor localCursor = null;
    String uidSelection = "uid = " + listener.preview.themeUid;
    try
    {
      // Only the first matching row is used; any later rows with the same uid are left unchanged.
      localCursor = listener.preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, uidSelection, null, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        // Column 0 is taken as the row id and column 3 as the file name, which here is only
        // logged.
        int rowId = localCursor.getInt(0);
        String fileName = localCursor.getString(3);
        Log.d("Preview", "delete online theme index is: " + rowId + ", filename = " + fileName);
        String idSelection = "_id = " + rowId;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("state", Integer.valueOf(1));
        // The update targets the row by its _id, not by uid, so only the one row read above
        // changes.
        listener.preview.context.getContentResolver().update(ThemeContract.classicThemeUri, localContentValues, idSelection, null);
      }
    }
    finally
    {
      // The finally block closes the cursor even if the query or the update throws.
      if (localCursor != null)
        localCursor.close();
    }
    // File deletion and finish run whether or not a row matched, and they use the static themePath
    // rather than the name read from the cursor.
    listener.preview.deleteThemeFile(Preview.themePath);
    listener.preview.finish();
  }
}
