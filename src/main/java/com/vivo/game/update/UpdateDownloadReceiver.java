/*
 * Dispatches broadcasts by action: it opens game screens, installs a downloaded apk, forwards
 * download actions to OpenDownloadService and drives the periodic update check. On the auto-update
 * alarm or at boot, when the update-notification preference is on, it re-arms a 12-hour alarm for
 * the same action. On a connected Wi-Fi network it then starts AutoUpdateGameService if that
 * service is not already listed as running. onReceive stores its Context in a field before any
 * branch runs, and ensureUpdateServiceRunning depends on that.
 */
package com.vivo.game.update;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.game.download.OpenDownloadService;
import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.game.ui.manage.ManagementActivity;
import com.vivo.game.ui.menu.GameSettings;
import com.vivo.game.util.TaskExecutor;
import com.vivo.launcher.R;

import java.util.List;

public class UpdateDownloadReceiver extends BroadcastReceiver{
	private AlarmManager alarmManager=null;
	/**
	 * Holds the Context of the broadcast being handled and is overwritten on each onReceive.
	 */
	private Context context=null;

	private void ensureUpdateServiceRunning() {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked. If the service is not among them,
		// startService is called, and an already running service then gets onStartCommand, which
		// queues another scan.
		List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(30);
	    if (serviceList.size()>0) {
	    	for (int i=0; i<serviceList.size(); i++) {
	    		if (serviceList.get(i).service.getClassName().equals("com.vivo.game.update.AutoUpdateGameService") == true) {
	    			isRunning = true;
	    			break;
	    		}
	    	}
	    	Log.i("test123", "isRunning = "+isRunning);
	    }
	    if (!isRunning) {
	        Intent intent = new Intent();
	        intent.setClass(context, AutoUpdateGameService.class);
	        context.startService(intent);
	    }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("VivoLauncherGame.UpdateDownloadReceiver","action = "+action);
		this.context=context;
		if("com.vivo.game.ACTION_UPDATE_PACKAGE".equals(action)){
			// The received intent is reused, so its extras reach the tab activity.
			intent.setClass(context, VivoGameTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		else if("com.vivo.game.ACTION_INSTALL_PACKAGE".equals(action)){
			String md5String = intent.getExtras().getString("md5String");
			String path = intent.getExtras().getString("path");
			int level = intent.getExtras().getInt("level");
			String LowerMd5String = intent.getExtras().getString("lowerMd5String");
			int mode=intent.getExtras().getInt("mode");
			// Level 2 hands the apk path to the system installer through a file URI. Other levels
			// need a non-empty md5 and pass the path, md5 and lower md5 to ApkInstallTask.
			if(level==2){
				Intent installIntent = new Intent(Intent.ACTION_VIEW);  
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(Uri.parse("file://" + path.toString()), "application/vnd.android.package-archive");  
				context.startActivity(installIntent);
			}else{
			    if (md5String != null && md5String.length() > 0) {
			            Log.i("downapk","path = "+path);
			            ApkInstallTask task=new ApkInstallTask(context,level,mode);
			            TaskExecutor.execute(task, path, md5String, LowerMd5String);
			    } else {
			    	  // An empty or missing md5 only shows a download error toast.
			    	  Toast.makeText(context, context.getResources().getString(R.string.download_file_error), Toast.LENGTH_LONG).show();
			    }
			}
	    } else if ("com.vivo.game.ACTION_DOWNLOAD_PACKAGE".equals(action)) {
	    	// A check started by the user opens GameSettings; otherwise the tab activity opens,
	    	// and both receive the original extras.
	    	if(intent.getBooleanExtra("check_by_user", false)){
	    		intent.setClass(context, GameSettings.class);
	    	}else{
	    		intent.setClass(context, VivoGameTabActivity.class);
	    	}
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
	    } else if ("com.vivo.launcher.game.Intent.ACTION_AUTO_UPDATE".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
	    	SharedPreferences shared=context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS);
			boolean mAutoUpdate=shared.getBoolean("com.vivo.game.UPDATE_NOTIFICATION_SETTING", false);
			// With the preference off, the alarm is not re-armed and the service is not started.
			if(mAutoUpdate){
				SharedPreferences shared2=context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS);
				boolean mAutoUpdate2=shared2.getBoolean("com.vivo.game.UPDATE_NOTIFICATION_SETTING", false);
				if(mAutoUpdate2){
					// 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours from now.
					long when=12*60*60*1000;
		        	Intent updateintent = new Intent("com.vivo.launcher.game.Intent.ACTION_AUTO_UPDATE");
		        	updateintent.setClass(context, UpdateDownloadReceiver.class);
		            PendingIntent pAutoIntent =
		                    PendingIntent.getBroadcast(context, 0, updateintent, 0);
	            	alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	                // Cancelling first with the same request code and intent leaves one pending
	                // alarm. When it fires, this branch runs again, which keeps the cycle going
	                // while the preference stays on.
	                alarmManager.cancel(pAutoIntent);
		            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + when, pAutoIntent);
				}
				ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connMgr.getActiveNetworkInfo();
				// The scan starts only on a connected Wi-Fi network; no network, another network
				// type or a connecting state does nothing.
				if(info!=null && info.getType()==ConnectivityManager.TYPE_WIFI &&info.getState()==NetworkInfo.State.CONNECTED){
					ensureUpdateServiceRunning();
				}
			}
	    } else if ("com.vivo.game.NEW_VERSION_PACKAGE_ACTION".equals(action)) {
			Intent tabIntent = new Intent();
			tabIntent.setClass(context, VivoGameTabActivity.class);
			tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP
		            | Intent.FLAG_ACTIVITY_CLEAR_TOP
		            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// These extras make the tab activity show the management screen at tab index 1.
			tabIntent.putExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 1);
			tabIntent.putExtra("com.vivo.game.TARGET_TAB", ManagementActivity.class.getName());
			context.startActivity(tabIntent);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// Applied on every connectivity change, whatever the auto-update preference.
			DownloadManagerHelper.applyWifiSetting(context);
			SharedPreferences shared = context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS);
			boolean mAutoUpdate = shared.getBoolean("com.vivo.game.UPDATE_NOTIFICATION_SETTING", false);
			if(mAutoUpdate){
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					ensureUpdateServiceRunning();
				}
			}
		} else if("com.vivo.launcher.game.Intent.ACTION_CHECK_UPDATE".equals(action)){
			// A manual check skips the preference and network tests.
			ensureUpdateServiceRunning();
		} else if ("android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.game".equals(action)) {
			// The intent is forwarded with its action and extras to OpenDownloadService.
			intent.setClass(context, OpenDownloadService.class);
			context.startService(intent);
		} else if ("com.vivo.launcher.download.ACTION_UPDATE_DOWNLOAD_STATUS".equals(action)) {
			intent.setClass(context, OpenDownloadService.class);
			context.startService(intent);
		}
	}
}
