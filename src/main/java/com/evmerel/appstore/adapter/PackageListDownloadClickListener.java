/*
 * Handles a tap on one row's download control. After an adapter-wide 800 ms debounce, it reads the
 * row's AppInfo from the tag, records the provider status for that package, and, for an installed
 * package, may choose a delta patch that matches the installed APK. It then acts on AppInfo's own
 * status: start a download (0, 3, 6), toggle (1), resume or toggle (7, 8, 9), redownload (5),
 * launch (4) or open the APK (2). It clears and refills the adapter's patch lists, which are
 * shared by every listener of that adapter, and lastStatus carries over between clicks.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmerel.appstore.downloadui.ApkInstaller;
import com.evmerel.appstore.downloadui.AppLogTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.upgrade.FileDigest;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Handles the download control button for one row. The row's AppInfo is read from the clicked
 * view's tag.
 */
public final class PackageListDownloadClickListener implements View.OnClickListener 
{
	/**
	 * Supplies the context, list type, module id, install helper, click lockout and the parallel
	 * patch lists used during a click.
	 */
	final PackageListAdapter adapter;
	private ImageView tagView = null;
	private ImageView iconView = null;
	/**
	 * Last status read from the download provider for this package. It stays -1 until a row has
	 * been found, and it is only consulted for statuses 7, 8 and 9.
	 */
	int lastStatus = -1;
	
	 public PackageListDownloadClickListener(PackageListAdapter packageListAdapter, ImageView imageView)
	 {
	    super();
	    adapter = packageListAdapter;
	    tagView = null;
	    iconView = null;
	    lastStatus = -1;
	    iconView = imageView;
	 }

	@Override
	public final void onClick(View view)
	{
		// One lockout for all rows of the adapter. Extra taps within 800 ms of the last accepted
		// one are dropped.
		if (adapter.clickEnabled) 
		{
			// The flag is cleared before any work, and only the delayed reset runnable sets it
			// back.
			adapter.clickEnabled = false;
			// Removing first restarts the 800 ms window instead of stacking resets.
			adapter.clickResetHandler.removeCallbacks(adapter.resetClickRunnable);
			adapter.clickResetHandler.postDelayed(adapter.resetClickRunnable, 800L);
		    // The tag must be an AppInfo, or the cast throws. Its package name is the provider's
		    // entity key.
		    AppInfo appInfo = (AppInfo)view.getTag();
		    String entityId = appInfo.getPackageName();
		    ContentResolver contentResolver = adapter.context.getContentResolver();
		    String[] statusProjection = new String[] { "status" };
		    // If several rows match the package, only the first row's status is used.
		    Cursor cursor = contentResolver.query(DownloadContract.CONTENT_URI, statusProjection, "entity=?",
		    	new String[] { entityId }, null);
		    // If the provider has no row for the package, lastStatus keeps its value from an
		    // earlier click on this listener.
		    if ((cursor != null) && (cursor.getCount() > 0)) 
		    {
		    cursor.moveToFirst();
		    lastStatus = cursor.getInt(0);
		    }
		    if (cursor != null) 
		    {
		    	cursor.close();
		    }
		    // Patches are considered only when the package is installed, because the installed APK
		    // and its version code are needed.
		    String patchList = appInfo.getPatches();
		    if (patchList != null)
		    {
		    	PackageInfo info = null;
		    	try 
		    	{
		    		PackageManager pm = adapter.context.getPackageManager();
		    		// info stays null when the package is not installed, and then the patch branch
		    		// below is skipped.
		    		info = pm.getPackageInfo(appInfo.getPackageName(), PackageManager.GET_ACTIVITIES);
		    	} 
		    	catch (PackageManager.NameNotFoundException e1) 
		    	{
		    		e1.printStackTrace();
		    	}
		    	if (patchList != null && !patchList.isEmpty() && info != null) 
		    	{
		    		int selectedPatch = -1;
		    		// The installed APK's path, used to check each candidate patch's digest.
		    		File oldAPK = new File(info.applicationInfo.sourceDir);
		    		// All five lists are rebuilt together so that index i describes the same patch
		    		// entry in each of them.
		    		adapter.patchNames.clear();
		    		adapter.patchSizes.clear();
		    		adapter.packageIds.clear();
		    		adapter.versionCodes.clear();
		    		adapter.patchUrls.clear();
		    		// pick the patch built for the installed version whose digest matches the installed APK
		    		String[] patches = patchList.split(",");
		    		for (int i = 0; i < patches.length; i++) 
		    		{
		    			// Each entry reads name:size[:url[:digest]], and the name starts with
		    			// packageId_versionCode. For example, "12_305_x:40:u:d" gives size 40 ×
		    			// 1024 = 40960, packageId 12 and versionCode 305. A malformed number
		    			// throws NumberFormatException, which is not caught here.
		    			String[] split = patches[i].split(":");
		    			adapter.patchNames.add(i,  split[0]);
		    			adapter.patchSizes.add(i, Long.valueOf(Long.parseLong(split[1]) * 1024L));
		    			String[] patchInfo = split[0].split("_");
		    			adapter.packageIds.add(i, Long.valueOf(Long.parseLong(patchInfo[0])));
		    			adapter.versionCodes.add(i, Long.valueOf(Long.parseLong(patchInfo[1])));
		    			if (split.length > 2) 
		    			{
		    				// Pads with nulls so that add(i) keeps URLs aligned by index when
		    				// earlier entries had no URL.
		    				while (adapter.patchUrls.size() < i)
		    				{
		    					adapter.patchUrls.add(null);
		    				}
		    				adapter.patchUrls.add(i, split[2]);
		    				// A patch qualifies only if it has a digest, targets the installed
		    				// version code and matches the installed APK. The last qualifying
		    				// entry wins.
		    				if (split.length > 3 && ((Long) adapter.versionCodes.get(i)).longValue() == info.versionCode &&
		    				FileDigest.verifyDigest(split[3], oldAPK, true)) 
		    				{
		    					selectedPatch = i;
		    				}
		    			}
		    		}
		    		// When no entry qualifies, the AppInfo keeps whatever patch fields it already
		    		// had.
		    		if (selectedPatch != -1) 
		    		{
		    			appInfo.setPatch((String) adapter.patchNames.get(selectedPatch));
		    			appInfo.setPatchSize(((Long) adapter.patchSizes.get(selectedPatch)).longValue());
		    			if (adapter.patchUrls.size() > 0)
		    			{
		    				appInfo.setPatchUrl((String) adapter.patchUrls.get(selectedPatch));
		    			}
		    		}
		    	}
		    }
		    // The branch is chosen by the AppInfo status, not by the provider status read above.
		    int status = appInfo.getStatus();
		    // Statuses 0, 3 and 6 start a download. Each list type appends its own fixed cfrom
		    // value, and a positive module id is appended after it.
		    if (status == 0 || status == 3 || status == 6)
		    {
		        String downloadUrl = null;
		        try
		        {
		        	// For example, list type 8 with URL "h?id=1" gives "h?id=1&cfrom=31". List
		        	// types not named here get no cfrom, so downloadUrl stays null unless a module
		        	// id applies.
		        	if (adapter.listType == 82) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).append("&").append(URLEncoder.encode("cfrom", "UTF-8")).
		        		append("=").append(URLEncoder.encode(String.valueOf(84), "UTF-8")).toString();
		           	} 
		        	else if (adapter.listType == 8) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).
		        		append("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=")
		        		.append(URLEncoder.encode(String.valueOf(31), "UTF-8")).toString();
		        	} 
		        	else if (adapter.listType == 9) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).append
		        		("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=").
		        		append(URLEncoder.encode(String.valueOf(32), "UTF-8")).toString();
		        	} 
		        	else if (adapter.listType == 10) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).append
		        		("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=").
		        		append(URLEncoder.encode(String.valueOf(33), "UTF-8")).toString();
		        	} 
		        	else if (adapter.listType == 11) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).
		        		append("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=").
		        		append(URLEncoder.encode(String.valueOf(34), "UTF-8")).toString();
		        	} 
		        	else if (adapter.listType == 12) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).
		        		append("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=").
		        		append(URLEncoder.encode(String.valueOf(35), "UTF-8")).toString();
		        	} 
		        	else if (adapter.listType == 15) 
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(appInfo.getDownloadUrl())).append
		        		("&").append(URLEncoder.encode("cfrom", "UTF-8")).append("=").
		        		append(URLEncoder.encode(String.valueOf(37), "UTF-8")).toString();
		            }
		        	// The module id goes after the cfrom value, or straight after the base URL
		        	// when no cfrom was added.
		        	if (adapter.moduleId > 0)
		        	{
		        		downloadUrl = new StringBuilder(String.valueOf(downloadUrl != null ? downloadUrl : appInfo.getDownloadUrl()))
		        		.append("&").append(URLEncoder.encode("module_id", "UTF-8")).append
		        		("=").append(URLEncoder.encode(String.valueOf(adapter.moduleId), "UTF-8")).toString();
		        	}
		        	// a second click must not append the same parameters again
		        	if (downloadUrl != null && String.valueOf(appInfo.getDownloadUrl()).contains(downloadUrl.substring(String.valueOf(appInfo.getDownloadUrl()).length())))
		        	{
		        		// For example, if the URL already ends in "&cfrom=31", the candidate
		        		// suffix "&cfrom=31" is found in it. The result is null, so the stored URL
		        		// is left unchanged.
		        		downloadUrl = null;
		        	}
		        } 
		        catch (UnsupportedEncodingException e) 
		        {
		        	e.printStackTrace();
		        	// On an encoding error, the unmodified download URL is used.
		        	downloadUrl = appInfo.getDownloadUrl();
		        }
		        // null means either nothing was added or the parameters were already present.
		        if (downloadUrl != null) 
		        {
		        	appInfo.setDownloadUrl(downloadUrl);
		        }
		        // connection type 1: ask first unless mobile downloads are allowed
		        if (NetworkUtils.getConnectionType(adapter.context) == 1)
		        {
		        	// The preference defaults to false, so on this connection type the dialog is
		        	// shown until the user allows mobile downloads.
		        	if (!adapter.context.getSharedPreferences("com.vivo.launcher_preferences", 
		        			Context.MODE_PRIVATE).getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", false)) 
		        	{
		        		// In this case the download is not started here; the AppInfo is passed to
		        		// the install helper's dialog.
		        		adapter.installHelper.showDialog(appInfo);
		        	}
		        	else if (DownloadingItemAdapter.startDownload(appInfo, adapter.context))
		        	{
		        		// canStartDownload runs only when startDownload reports success, and the
		        		// same holds for the log task.
		        		DownloadingItemAdapter.canStartDownload(appInfo, adapter.context);
		        		// Only "baidu" sourced apps get the extra serial log task after the
		        		// download starts.
		        		if (appInfo.getTarget() != null && appInfo.getTarget().equals("baidu"))
		        		{
		        			AppLogTask logTask = new AppLogTask(appInfo.getId(), adapter.context);
		        			new AsyncTaskUtils();
		        			AsyncTaskUtils.executeTaskSerial(logTask);
		        		}
		        	}
		        }
		        else if (DownloadingItemAdapter.startDownload(appInfo, adapter.context))
		        {
		        	// Same success sequence as the mobile-allowed path above, used for any other
		        	// connection type.
		        	DownloadingItemAdapter.canStartDownload(appInfo, adapter.context);
		        	if (appInfo.getTarget() != null && appInfo.getTarget().equals("baidu")) 
		        	{
		        		AppLogTask logTask = new AppLogTask(appInfo.getId(), adapter.context);
		        		new AsyncTaskUtils();
		        		AsyncTaskUtils.executeTaskSerial(logTask);
		        	}
		        }
		    } 
		    else if (status == 1) 
		    {
		        // Status 1 toggles the existing download found by package name. Nothing happens if
		        // the provider has no row.
		        cursor = contentResolver.query(DownloadContract.CONTENT_URI, 
		          new String[] { "_id" }, "entity=?", new String[] { appInfo.getPackageName() }, null);
		        // Only the first matching row's _id is used to build the download's item URI.
		        if (cursor != null)
		        {
		       	 try
		       	 {
		       		 if (cursor.getCount() > 0) 
		       		 {
		       			 cursor.moveToFirst();
		       			 long id = cursor.getLong(0);
		       			 Uri uri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(id));
		       			 // Status 1 always toggles, whatever lastStatus holds.
		       			 DownloadingItemAdapter.toggleControl(uri, adapter.context);
		       		 }
		       	 }
		       	 finally
		       	 {
		       		 if (cursor != null) 
		       		 {
		       			cursor.close();
		       		 }
		       	 }
		        }
		    }
		    else if (status == 7 || status == 9 || status == 8)
		    {
		    	// Same lookup as for status 1. The action then depends on lastStatus, which was
		    	// read at the start of this click or kept from an earlier one.
		    	cursor = contentResolver.query(DownloadContract.CONTENT_URI, new String[] { "_id" }, "entity=?", new String[] { appInfo.getPackageName() }, null);
		    	if (cursor != null) 
		    	{
		    		try 
		    		{
		    		    if (cursor.getCount() > 0) 
		    		    {
		    		    	cursor.moveToFirst();
		       			    long id = cursor.getLong(0);
		       			    Uri uri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(id));
		       			    // A last provider status of 190 resumes the download. Any other status
		       			    // toggles it.
		       			    if (lastStatus == 190) 
		       			    {
		       			    	DownloadingItemAdapter.togglePauseResume(uri, adapter.context);
		       			    } 
		       			    else 
		       			    {
		       			    	DownloadingItemAdapter.toggleControl(uri, adapter.context);
		       			    }
		    		    }
		    		} 
		    		finally 
		    		{
		    			if (cursor != null) 
		    			{
		    				cursor.close();
		    			}
		    		}
		    	}
		    }
		    else if (status == 5) 
		    {
		    	// An installed-state row is re-downloaded by package name through the installed
		    	// list adapter.
		    	InstalledListAdapter.redownload(appInfo.getPackageName(), adapter.context);
		    } 
		    else if (status == 4) 
		    {
		    	Intent intent = new Intent();
		    	PackageManager pkManager = adapter.context.getPackageManager();
		    	// The launch intent is resolved from the same package name that served as the
		    	// provider entity.
		    	Intent openIntent = pkManager.getLaunchIntentForPackage(entityId);
		    	// An installed package with no launch intent shows a toast instead of starting
		    	// anything.
		    	if (openIntent == null) 
		    	{
		    		Resources resources = adapter.context.getResources();
		    		String toastText = resources.getString(R.string.cannot_open_app);
		    		Toast.makeText(adapter.context, toastText, Toast.LENGTH_LONG).show();
		    	} 
		    	else 
		    	{
		    		adapter.context.startActivity(openIntent);
		    	}
		    } 
		    else if (status == 2) 
		    {
		    	// The package name is passed to the installer helper. A status not matched by any
		    	// branch above does nothing beyond the provider read and the patch handling.
		    	ApkInstaller.openApkByPackage(appInfo.getPackageName(), adapter.context);
		    }
		}
	}
}
