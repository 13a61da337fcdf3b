/*
 * Deletes the currently shown theme, with one branch for online themes and one for local themes.
 * The online branch reads the theme id from the shared online list at onlinePosition. The local
 * branch reads it from the theme manager's list at appliedIndex. Each branch sets the state of the
 * first database row with that uid to 1, deletes the theme file and finishes the preview. The
 * online branch also frees the preview bitmaps and resets the buttons to the download state first.
 * The local branch falls back to the theme's local path when the database has no file name.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

final class DeleteThemeClickListener
  implements View.OnClickListener
{
  final DeleteClickListener owner;

  DeleteThemeClickListener(DeleteClickListener paramDeleteClickListener)
  {
    owner = paramDeleteClickListener;
  }

  public final void onClick(View paramView)
  {
	  String fileName = null;
	  Cursor localCursor = null;
	  // isOnline picks which list holds the theme and which index into it is used.
	  if(owner.preview.isOnline){
		  // The preview bitmaps are recycled before the database work, so they are gone even if a
		  // later step throws.
		  owner.preview.recycleBitmaps();
		  // If no row matches, fileName stays null and nothing is updated.
		  String uidSelection = "uid = " +((ThemeInfo)OnlineThemeViewPager.sharedThemes.get(owner.preview.onlinePosition)).getThemeId();
		  try{
			  localCursor = owner.preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, uidSelection, null, null);
			  int rowId;
		      if ((localCursor!= null) && (localCursor.moveToFirst())){
		        rowId = localCursor.getInt(0);
		        // Column 3 holds the file name that is passed to deleteThemeFile below; column 0
		        // is the row id used for the update.
		        fileName = localCursor.getString(3);
		        Log.d("Preview", "delete online theme index is: " + rowId + ", filename = " + fileName);
		        String idSelection ="_id = " + rowId;
		        ContentValues localContentValues = new ContentValues();
		        localContentValues.put("state",Integer.valueOf(1));
		        owner.preview.context.getContentResolver().update(ThemeContract.classicThemeUri, localContentValues, idSelection, null);
		      }
		  }finally {
				// The cursor is closed in finally so an exception from the query or the update
				// does not leak it.
				if(localCursor != null){
					localCursor.close();
				}
		  }
	      // This runs even when no row matched, with fileName still null.
	      owner.preview.deleteThemeFile(fileName);
	      // The apply button is changed back to a download button and re-enabled, and the delete
	      // button is hidden before finish.
	      owner.preview.applyButton.setText(R.string.download);
	      owner.preview.applyButton.setEnabled(Boolean.valueOf("true").booleanValue());
	      owner.preview.deleteButton.setVisibility(View.GONE);
	      owner.preview.finish();
	  }else {
		  int rowId = 0;
		  // appliedIndex must be a valid index into themeList, or get throws before any deletion
		  // happens.
		  String uidSelection = "uid = " + ((ThemeInfo)ThemeManager.themeList.get(owner.preview.appliedIndex)).getThemeId();
		  try{
			  localCursor = owner.preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, uidSelection, null, null);	  
			  if((localCursor != null)&& localCursor.moveToFirst()){
				  rowId = localCursor.getInt(0);
			      fileName = localCursor.getString(3);
			      Log.d("Preview", "delete online theme index is: " + rowId + ", filename = " + fileName);
			      String idSelection = "_id = " + rowId;
			      ContentValues localContentValues2 = new ContentValues();
			      localContentValues2.put("state", Integer.valueOf(1));
			      owner.preview.context.getContentResolver().update(ThemeContract.classicThemeUri, localContentValues2,idSelection, null);
			  }
		  }finally {
			  if(localCursor != null){
				  localCursor.close();
			  }
		  }
		  // If no row matched or column 3 was null, the theme's local path is deleted instead. For
		  // example, a local theme with no database row still has its file removed.
		  if(fileName == null){
			  fileName= ((ThemeInfo)ThemeManager.themeList.get(owner.preview.appliedIndex)).getLocalPath();
			  Log.d("Preview", "delete local file: " + fileName);
		  }
	      owner.preview.deleteThemeFile(fileName);
	      int k = ThemeManager.themeList.size();
	      owner.preview.finish();
	  }
  }
	  
}
