package com.vivo.launcher.theme.classictheme;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

/**
 * Delete action for the preview screen. It marks the matching classic theme row with state 1,
 * passes a file name on to the preview, and closes it.
 */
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
	  String str2 = null;
	  Cursor localCursor = null;
	  // Online themes take their id from onlinePosition in the shared online list. Local themes
	  // take it from appliedIndex in the theme list.
	  if(owner.preview.isOnline){
		  owner.preview.recycleBitmaps();
		  // If no row matches, str2 stays null and nothing is updated.
		  String str1 = "uid = " +((ThemeInfo)OnlineThemeViewPager.sharedThemes.get(owner.preview.onlinePosition)).getThemeId();
		  try{
			  localCursor = owner.preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, str1, null, null);
			  int i;
		      if ((localCursor!= null) && (localCursor.moveToFirst())){
		        // Column 0 is used as the row _id and column 3 as the file name. The update
		        // selects by that _id, not by uid.
		        i = localCursor.getInt(0);
		        str2 = localCursor.getString(3);
		        Log.d("Preview", "delete online theme index is: " + i + ", filename = " + str2);
		        String str3 ="_id = " + i;
		        ContentValues localContentValues = new ContentValues();
		        localContentValues.put("state",Integer.valueOf(1));
		        owner.preview.context.getContentResolver().update(ThemeContract.classicThemeUri, localContentValues, str3, null);
		      }
		  }finally {
				if(localCursor != null){
					localCursor.close();
				}
		  }
	      // This runs even when no row matched, with str2 still null.
	      owner.preview.deleteThemeFile(str2);
	      owner.preview.applyButton.setText(R.string.download);
	      owner.preview.applyButton.setEnabled(Boolean.valueOf("true").booleanValue());
	      owner.preview.deleteButton.setVisibility(View.GONE);
	      owner.preview.finish();
	  }else {
		  int j = 0;
		  String str2temp = "uid = " + ((ThemeInfo)ThemeManager.themeList.get(owner.preview.appliedIndex)).getThemeId();
		  try{
			  localCursor = owner.preview.context.getContentResolver().query(ThemeContract.classicThemeUri, null, str2temp, null, null);	  
			  if((localCursor != null)&& localCursor.moveToFirst()){
				  j = localCursor.getInt(0);
			      str2 = localCursor.getString(3);
			      Log.d("Preview", "delete online theme index is: " + j + ", filename = " + str2);
			      String str4 = "_id = " + j;
			      ContentValues localContentValues2 = new ContentValues();
			      localContentValues2.put("state", Integer.valueOf(1));
			      owner.preview.context.getContentResolver().update(ThemeContract.classicThemeUri, localContentValues2,str4, null);
			  }
		  }finally {
			  if(localCursor != null){
				  localCursor.close();
			  }
		  }
		  // Without a database row, the theme's local path is used, so a name is still passed on.
		  if(str2 == null){
			  str2= ((ThemeInfo)ThemeManager.themeList.get(owner.preview.appliedIndex)).getLocalPath();
			  Log.d("Preview", "delete local file: " + str2);
		  }
	      owner.preview.deleteThemeFile(str2);
	      int k = ThemeManager.themeList.size();
	      owner.preview.finish();
	  }
  }
	  
}
