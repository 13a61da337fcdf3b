/*
 * Handles taps on a row's download control. It locks further taps for 800 ms, reads the provider's
 * status column for the package into lastStatus, then branches on the item's own status. Depending
 * on that status it starts or prompts a download, toggles a running one, redownloads, launches the
 * installed app or opens the package through ApkInstaller. Download starts go through
 * DownloadingItemAdapter and, for items whose target matches the checked source, queue an
 * AppLogTask serially. The adapter supplies the context, click lock, handler and prompt dialog.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evmerel.appstore.downloadui.ApkInstaller;
import com.evmerel.appstore.downloadui.AppLogTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DownloadClickListener implements View.OnClickListener {
    final NewAppsAdapter adapter;
    /**
     * Status column from the last click whose provider query found a row; it starts at -1 and is
     * not cleared when a later query finds none.
     */
    int lastStatus;

    public DownloadClickListener(NewAppsAdapter adapter) {
      this.adapter = adapter;
      this.lastStatus = -1;
    }

    @Override
    public final void onClick(View paramView) {
    	if (adapter.clickEnabled) {
    		adapter.clickEnabled = false;
    		// Removing before posting keeps one pending reset, so clicks stay locked for 800 ms
    		// after the latest accepted one.
    		adapter.clickHandler.removeCallbacks(adapter.resetClickRunnable);
    		adapter.clickHandler.postDelayed(adapter.resetClickRunnable, 800);
		      
    		// getView stores the row's AppInfo as the control's tag.
    		AppInfo appItem = (AppInfo)paramView.getTag();
    		String packageName = appItem.getPackageName();
    		ContentResolver resolver =  adapter.context.getContentResolver();
    		Cursor query = resolver.query(DownloadContract.CONTENT_URI, new String[]{"status"}, "entity=?", new String[] { packageName }, null);
			if (query != null && query.getCount() > 0) {
				query.moveToFirst();
				int status = query.getInt(0);
				this.lastStatus = status;
			}
			if (query != null)
				query.close();
			// Branching uses the item's status, not the provider value just read; that value only
			// matters through lastStatus below.
			int status = appItem.getStatus();
			
      	      if (status == 0 ||status == 3 || status == 6) {
      	    	  String dataUri = null;
      	    	  try {
      	    		  // The encoded cfrom parameter is appended once: a URL that already contains
      	    		  // it yields null and is left unchanged. If encoding fails, the URL is kept
      	    		  // as it is.
      	    		  String param = "&" + URLEncoder.encode("cfrom", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(83), "UTF-8");
      	    		  dataUri = String.valueOf(appItem.getDownloadUrl()).contains(param) ? null : appItem.getDownloadUrl() + param;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						dataUri = appItem.getDownloadUrl();
					}
      	    	  if (dataUri != null)
      	    	  {
      	    		appItem.setDownloadUrl(dataUri);
      	    	  }
      	    	  // For network type 1, the stored preference, false when absent, decides: false
      	    	  // shows the prompt dialog, true starts the download at once.
      	    	  if (NetworkUtils.getNetworkType(adapter.context) == 1)
      	    	  {
      	    		boolean flag = adapter.context.getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE).getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", false);
      	    		if (!flag) {
      	    			adapter.installer.showDialog(appItem);
      	    		}else {
      	    			// canStartDownload and the log task run only when startDownload reports
      	    			// success.
      	    			flag = DownloadingItemAdapter.startDownload(appItem, adapter.context);
      	    			if (flag) {
      	    				DownloadingItemAdapter.canStartDownload(appItem, adapter.context);
      	    				if (appItem.getTarget() != null && appItem.getTarget().equals("baidu")) {
      	    					AppLogTask appLogtask = new AppLogTask(appItem.getId(), adapter.context);
      	    					AsyncTaskUtils asynctaskUtils = new AsyncTaskUtils();
				        		AsyncTaskUtils.executeTaskSerial(appLogtask);
      	    				}
      	    			}
      	    			return;
      	    		}
      	    	  } else {
      	    			boolean flag = DownloadingItemAdapter.startDownload(appItem, adapter.context);
      	    			if (flag) {
      	    				DownloadingItemAdapter.canStartDownload(appItem, adapter.context);
      	    				if (appItem.getTarget() != null && appItem.getTarget().equals("baidu")) {
      	    					AppLogTask appLogtask = new AppLogTask(appItem.getId(), adapter.context);
				        		AsyncTaskUtils.executeTaskSerial(appLogtask);
      	    				}
      	    				return;
      	    			}
      	    			return;
      	    	  }
                  return;
      	      }
      	      
      	      if (status == 1) {
      	    	  // Toggles the provider row found for the package by its _id; with no row nothing
      	    	  // happens.
      	    	  query = resolver.query(DownloadContract.CONTENT_URI, new String[]{"_id"}, "entity=?", new String[] {appItem.getPackageName()}, null);
      	    	  long id = 0;
      	    	  if (query != null && query.getCount() > 0) {
      	    		  query.moveToFirst();
      	    		  id = query.getLong(0);
      		    	  Uri downloadUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(id));
      		    	  DownloadingItemAdapter.toggleControl(downloadUri, adapter.context);
      	    	  }
      	    	  if (query != null) {
      	    		  query.close();
      	    		  return;
      	    	  }
      	    	  return;
      	      }
      	  
      	      if ((status == 7) || (status == 9) || (status == 8)) {
      	    	  query = resolver.query(DownloadContract.CONTENT_URI, new String[]{"_id"}, "entity=?", new String[] {appItem.getPackageName()}, null);
      	    	  long id = 0;
      	    	  if (query != null && query.getCount() > 0) {
      	    		  query.moveToFirst();
      	    		  id = query.getLong(0);
      	    		  Uri downloadUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(id));
      	    		  // lastStatus 190 selects pause/resume toggling, any other value selects the
      	    		  // general toggle.
      	    		  if (this.lastStatus == 190) {
      	    			  DownloadingItemAdapter.togglePauseResume(downloadUri, adapter.context);
      	    		  } else {
      	    			  DownloadingItemAdapter.toggleControl(downloadUri, adapter.context);
      	    		  }
      	    	  }
      	    	  if (query != null) {
      	    		  query.close();
      	    		  return;
      	    	  }
      	    	  return;
      	      }
      	      
      	      if (status == 5) {    	    	 
      	    	  InstalledListAdapter.redownload(appItem.getPackageName(), adapter.context);
      	    	  return;
      	      }
      	      if (status == 4) {
      	    	  Intent intent = new Intent();
      	    	  // getLaunchIntentForPackage returns null when the package has no launcher entry,
      	    	  // and a toast is shown instead.
      	    	  intent = adapter.context.getPackageManager().getLaunchIntentForPackage(packageName);
      	    	  if (intent != null) {
      	    		  adapter.context.startActivity(intent);
      	    		  return ;
      	    	  }
      	    	  Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.cannot_open_app), Toast.LENGTH_LONG).show();
      	    	  return;
      	      }
      	      // Status 2 opens the package; any status not handled above does nothing beyond
      	      // locking clicks.
      	      if (status == 2) {
      	    	  ApkInstaller.openApkByPackage(appItem.getPackageName(), adapter.context);
      	    	  return;
      	      }
      	}
    }
}
