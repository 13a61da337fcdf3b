/*
 * Checks installed apps against a server and turns the reply into update notifications or patch
 * data. onCreate starts an ExposureTracker and creates an ImageLoader and an UpdateHandler on the
 * main looper, and each start command then queues an UpdateScanTask on TaskExecutor.
 * checkInstalledGames sends its batches through DataRequest with that handler, and
 * handleUpdateMessage passes a reply list to UpdateResultTask or stops the service.
 * showUpdateNotification posts or cancels notification 0, applyPatchInfo copies a matching patch
 * entry onto a GameItem, and onDestroy stops the tracker and releases the loader.
 */
package com.vivo.game.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.vivo.game.data.DataRequest;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.TaskExecutor;
import com.vivo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoUpdateGameService extends Service{
	Context context=null;
	ExposureTracker dataManager=null;
	ImageLoader pageAdapter=null;
	UpdateHandler handler=null;

	// Sends "package:versionCode:digest" of every installed non-system app to the server, in batches of 1000
	void checkInstalledGames(){
		int end=0;
		ArrayList<String> entries=new ArrayList<String>();
		List<PackageInfo> packages=getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packages.size();i++){
			PackageInfo packageInfo=packages.get(i);
			if(packageInfo.versionName!=null&&packageInfo!=null){
				String packageName=packageInfo.packageName;
				long versionCode=packageInfo.versionCode;
				ApplicationInfo appInfo=null;
				try{
					appInfo=getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
				}catch(PackageManager.NameNotFoundException e){
					Log.i("VivoLauncherGame.AutoUpdateGameService",
							"get "+packageName+" info from package, catch NameNotFoundException");
				}
				// Skips packages whose app info cannot be read, the launcher's own package and
				// system apps.
				if(appInfo!=null&&!packageName.equals("com.vivo.launcher")&&(appInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
					String digest=FileDigest.compute(new File(appInfo.sourceDir));
					entries.add(packageName+":"+versionCode+":"+digest);
				}
			}
		}
		int size=entries.size();
		if(size==0){
			// With nothing to report, the service stops without making a request.
			stopSelf();
		}else{
			// Batching example: 2500 entries give the ranges 0-999, 1000-1999 and 2000-2499,
			// because end grows by 1000 and is clamped to size. Entries are joined with ';' and
			// have no trailing separator.
			for(int start=0;start<size;start+=1000){
				end+=1000;
				if(end>size){
					end=size;
				}
				StringBuilder content=new StringBuilder();
				for(int j=start;j<end;j++){
					content.append(entries.get(j));
					if(j!=end-1){
						content.append(';');
					}
				}
				// The stored origin, or 0 when unset, is sent with each batch.
				long origin=getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS).getLong("origin", 0L);
				HashMap<String,String> params=new HashMap<String,String>();
				params.put("content", content.toString());
				params.put("origin", String.valueOf(origin));
				// Each batch is its own request, and its reply reaches this service through
				// handler.
				new DataRequest(context, handler, dataManager, pageAdapter)
						.request("http://203.0.113.10:9966/clientRequest/detectGamesUpdate", params);
			}
		}
	}

	void showUpdateNotification(int count){
		NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A count of zero removes any earlier update notification instead of posting one.
		if(count!=0){
			Notification notification=new Notification();
			notification.flags=Notification.FLAG_AUTO_CANCEL;
			notification.icon=R.drawable.stat_notify_package_update;
			Intent intent=new Intent("com.vivo.game.NEW_VERSION_PACKAGE_ACTION");
			// Tapping the notification sends this action to UpdateDownloadReceiver, which opens
			// the management tab.
			intent.setClass(context, UpdateDownloadReceiver.class);
			String title;
			if(count>1){
				title=context.getString(R.string.new_version_notification_title_multi, Integer.valueOf(count));
			}else{
				title=context.getString(R.string.new_version_notification_title_single, Integer.valueOf(count));
			}
			String tips=getResources().getString(R.string.update_tips);
			// The Builder result replaces the first Notification, and only its icon is carried
			// over.
			notification=new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(title)
					.setContentTitle(tips).setContentText(title).setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)).getNotification();
			notificationManager.notify(0, notification);
		}else{
			notificationManager.cancel(0);
		}
	}

	void handleUpdateMessage(Message msg){
		switch(msg.what){
		case 1:
			{
				ArrayList list=(ArrayList)msg.obj;
				// A null list ends the service; otherwise UpdateResultTask takes the list through
				// TaskExecutor.
				if(list!=null){
					UpdateResultTask task=new UpdateResultTask(this, list);
					TaskExecutor.execute(task);
					break;
				}
				stopSelf();
				break;
			}
		default:
			stopSelf();
			break;
		}
	}

	// Picks the first patch entry that fits the installed version or its apk file
	void applyPatchInfo(GameItem item){
		PackageInfo packageInfo=null;
		try{
			packageInfo=getPackageManager().getPackageInfo(item.getPackageName(), PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		String patchString=item.getPatchString();
		Log.i("VivoLauncherGame.AutoUpdateGameService", "mPatchString = "+patchString);
		if(patchString!=null&&!patchString.isEmpty()&&packageInfo!=null){
			File apkFile=new File(packageInfo.applicationInfo.sourceDir);
			String[] patches=patchString.split(";");
			for(String patch:patches){
				// Each ';'-separated entry needs exactly four ':' fields and a first field of two
				// '_' parts, the second being a version code. For example, "p_42:512:m:d" with an
				// installed versionCode of 42 sets the name "p_42", the size 512*1024 = 524288 and
				// the md5 "m".
				String[] fields=patch.split(":");
				String[] versionList=fields[0].split("_");
				Log.i("VivoLauncherGame.AutoUpdateGameService",
						"versionList[1] = "+(versionList.length>1?versionList[1]:"")+", packageInfo.versionCode = "+packageInfo.versionCode
						+", patchString[0] = "+fields[0]);
				if(fields.length==4&&versionList.length==2
						&&(Long.parseLong(versionList[1])==packageInfo.versionCode||FileDigest.matches(fields[3], apkFile, true))){
					item.setPatchName(fields[0]);
					item.setPatchSize(Long.parseLong(fields[1])*1024L);
					item.setPatchMd5(fields[2]);
					return;
				}
			}
			return;
		}
	}

	@Override
	public IBinder onBind(Intent intent){
		// Binding is not supported, so the service runs only through start commands.
		return null;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		context=this;
		dataManager=new ExposureTracker();
		// Started here and stopped in onDestroy, so tracking spans the service's whole life.
		dataManager.start();
		pageAdapter=new ImageLoader(context);
		handler=new UpdateHandler(this,this.getMainLooper());
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		dataManager.stop();
		pageAdapter.release();
	}
	
	@Override
	public  int onStartCommand(Intent intent, int flags, int startId) {  
        int result = super.onStartCommand(intent, flags, startId);  
        UpdateScanTask task=new UpdateScanTask(this);
        TaskExecutor.execute(task);
        return result; 
	}
	
}
