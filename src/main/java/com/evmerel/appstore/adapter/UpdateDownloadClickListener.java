/*
 * Starts updating one app from the update list. onClick ignores taps while the adapter's
 * clickEnabled flag is off. Otherwise it clears the flag, schedules resetRunnable to turn it back
 * on after 800 ms, and calls update with the package name held in the button's tag. update reads
 * that package's first download row from the provider and builds an AppInfo from it. It then
 * either asks DownloadingItemAdapter to start the download or shows a DownloadPromptDialog,
 * depending on connection type and a stored preference.
 */
package com.evmerel.appstore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.evmerel.appstore.downloadui.DownloadPromptDialog;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;

 public final class UpdateDownloadClickListener implements View.OnClickListener {

	 final UpdateListAdapter adapter;	

	 private ImageView iconView = null;
	 
	 
	 public UpdateDownloadClickListener(UpdateListAdapter adapter, ImageView iconView){
		 this.adapter = adapter;
		 this.iconView = iconView;
	 }

	 public final void onClick(View v) {

		 if(adapter.clickEnabled){
			 	adapter.clickEnabled = false;
	            // Removing first keeps only one reset pending, and that reset is shared with the
	            // ignore button's listener.
	            adapter.handler.removeCallbacks(adapter.resetRunnable);
	            adapter.handler.postDelayed(adapter.resetRunnable, 800L);
	            
	            update(adapter, (String) v.getTag());
		 }
	 }

	 /** Starts the update of the named package as its row's button does; "Update all" calls it for every row. */
	 public static void update(UpdateListAdapter adapter, String packageName) {
				// Rows are sorted by package_status ascending, then newest create_time first, and
				// only the first row is used. With several rows for one package, the lowest status
				// wins and ties go to the most recent row.
				Cursor cursor = adapter.context.getContentResolver().query
				(AppstoreUris.DOWNLOAD_URI, UpdateListAdapter.PROJECTION_COLUMNS, 
						"package_name=?", new String[]{packageName}, 
						"package_status ASC, create_time DESC");
				// With no cursor or no matching row nothing is started, but a non-null cursor is
				// still closed below.
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					
					String PackageName = cursor.getString(
							cursor.getColumnIndexOrThrow("package_name"));
					// Read as long, so IDs beyond the int range come through intact.
					long PackageId = cursor.getLong(
							cursor.getColumnIndexOrThrow("package_id"));
					String DownloadUrl = cursor.getString(
							cursor.getColumnIndexOrThrow("download_url"));
					long TotalSize = cursor.getLong(
							cursor.getColumnIndexOrThrow("total_size"));
					
					String Patch = cursor.getString(
							cursor.getColumnIndexOrThrow("package_patch"));
					long Patch_size = cursor.getLong(
							cursor.getColumnIndexOrThrow("patch_size"));
					String Title = cursor.getString(
							cursor.getColumnIndexOrThrow("package_title"));						
					int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow
						("package_version"));
					String versionName = cursor.getString(cursor.getColumnIndexOrThrow
						("package_version_name"));
					String IconUrl = cursor.getString(
							cursor.getColumnIndexOrThrow("icon_url"));
					String Target = cursor.getString(
							cursor.getColumnIndexOrThrow("target"));
					
					AppInfo item = new AppInfo();
					item.setId(PackageId);						
					//Patch模式
					if(Patch != null && Patch_size > 0){
						item.setPatch(Patch);
						item.setPatchSize(Patch_size);
					}	
						
					item.setPackageName(PackageName);
					item.setDownloadUrl(DownloadUrl);
					item.setSize(TotalSize);
					item.setTitle(Title);
					item.setVersionCode(versionCode);
					item.setVersionName(versionName);
					item.setTarget(Target);
					item.setFrom(25);
					// A null icon URL is not passed to setIconUrl.
					if(IconUrl != null){
						item.setIconUrl(IconUrl);
					}
						
					// connection type 1: download directly only if mobile downloads are allowed, else prompt
					int connectStatus = NetworkUtils.getConnectionType(adapter.context);
					if(connectStatus == 1){
						// The mobile-download setting defaults to false, so when no value is
						// stored the prompt is shown.
						SharedPreferences pref = adapter.context.getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE);
						boolean cb_INTERNET_chek = pref.getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", false);
							
						if(cb_INTERNET_chek == false){
							// A prompt of its own for each app, as "Update all" asks for every one.
							new DownloadPromptDialog(adapter.context).showDialog(item);
						}else{
							// canStartDownload runs only when startDownload returns true, and the
							// other branch uses the same pair.
							boolean isCurrentDownload = DownloadingItemAdapter.startDownload(item, adapter.context);								
							if(isCurrentDownload){
								DownloadingItemAdapter.canStartDownload
									(item, adapter.context);											
							}								
						}
					}else{
						boolean isCurrentDownload = DownloadingItemAdapter.startDownload(item, adapter.context);
						if(isCurrentDownload){
							DownloadingItemAdapter.canStartDownload
								(item, adapter.context);
						}
					}				
				}
				if(cursor != null){
					cursor.close();
				}			
	}
}
