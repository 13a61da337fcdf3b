/*
 * Process-wide helper that scans running processes, tasks and services to build two lists, then
 * force-stops apps. scanRunningApps first rebuilds an exclusion set of home-screen packages and of
 * processes serving the input-method or paper labels. It then filters running processes into
 * runningProcMap and a kill list, runningItems. Last, from collectRunningApps' task and service
 * results it keeps the launchable apps whose process passed the filter, in runningApps.
 * getBgRunningNum reports runningApps' size, and forceStopAll kills runningItems. Call
 * scanRunningApps first: before it both lists are empty, and after it either may be null.
 */
package com.vivo.launcher.appwidget.clear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ClearUtils
{
  private static ClearUtils instance = null;
  public static String TAG = "ClearUtils";
  private ActivityManager mAM = null;
  private Context mContext = null;
  private PackageManager mPackageManager = null;
  /**
   * Package and process names rebuilt on each scan; processes and packages matching an entry are
   * skipped by scanRunningApps.
   */
  private ArrayList launcherPackages = new ArrayList();
  /**
   * Packages that collectRunningApps leaves out of its result.
   */
  private ArrayList protectedPackages = new ArrayList();
  /**
   * Maps package name to RunningTaskInfo for tasks that collectRunningApps accepted.
   * scanRunningApps sets it to null just before calling that method, and forceStopAll clears and
   * nulls it.
   */
  private HashMap runningTaskMap = new HashMap();
  private SharedPreferences mPrefs = null;
  private int mLocalDefaultId = 3;
  /**
   * Kill list: ApplicationInfo of the non-persistent, non-excluded packages loaded in processes
   * that passed the scan's filter.
   */
  private ArrayList runningItems = new ArrayList();
  /**
   * Launchable apps with a running task or started service whose process passed the filter; its
   * size is what getBgRunningNum reports.
   */
  private ArrayList runningApps = new ArrayList();
  /**
   * Maps process name to RunningAppProcessInfo for each process that passed the scan's filter.
   */
  private HashMap runningProcMap = new HashMap();
  /**
   * Process names skipped by exact match in scanRunningApps' process loop, so a process with a
   * suffix such as ":remote" has to be listed in that form.
   */
  private String[] systemProcess = { "android.process.media", "com.google.process.gapps", "com.android.contacts" ,"com.evmerel.theme", "android.process.acore",  "com.iqoo.secure", "com.evmerel.SuperPowerSave",  "com.android.applicationmanager","com.android.defcontainer", "com.baidu.map.location" ,"com.baidu.map.location:remote" };
  private long startTime = 0L;
  private long endTime = 0L;

  private ClearUtils(Context context)
  {
    this.mContext = context;
    this.mPackageManager = this.mContext.getPackageManager();
    this.mAM = ((ActivityManager)this.mContext.getSystemService(Context.ACTIVITY_SERVICE));
  }

  /**
   * Lazily creates the single instance. The Context passed on the first call is kept for the
   * instance's whole life, and later Context arguments are ignored.
   */
  public static ClearUtils getInstance(Context context) {
    if (instance == null) {
      instance = new ClearUtils(context);
    }
    return instance;
  }

  /**
   * Appends to resultList the ApplicationInfo of each package with a running task (up to 100) and
   * of each started service without a client label (up to 100), skipping protected packages, then
   * dedupes by package name. Each accepted task is also stored in runningTaskMap by package name,
   * so a later task of the same package replaces an earlier one.
   */
  private void collectRunningApps(ArrayList resultList) {
    ApplicationInfo apInfo = null;
    List res = this.mAM.getRunningTasks(100);

    int count = res.size();
    for (int i = 0; i < count; i++) {
      ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo)res.get(i);

      try {
        apInfo = this.mPackageManager.getApplicationInfo(task.baseActivity.getPackageName(), 0);

        int taskId = task.id;
        Log.i(TAG, "running Task taskId is : " + taskId);
      }
      catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      if (null != apInfo) {
          String pkgName = apInfo.packageName;
          Log.i(TAG, "running Task package name is : " + pkgName);
          if (this.protectedPackages.contains(pkgName)) {
              Log.i(TAG, "=== protecting running task package name is : " + pkgName);
          } else {
              // scanRunningApps nulls runningTaskMap just before calling here, so it is recreated
              // on first use.
              if (this.runningTaskMap == null) {
                  this.runningTaskMap = new HashMap<>();
              }
              this.runningTaskMap.put(pkgName, task);
              resultList.add(apInfo);
          }
      }
    }

    res = this.mAM.getRunningServices(100);

    count = res.size();
    for (int i = 0; i < count; i++) {
      ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo)res.get(i);

      // Only started services or ones with a client label pass; persistent-process services are
      // skipped unless they run in the one named process.
      if ((service.started) || (service.clientLabel != 0))
      {
        if ((service.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) != 0) {
        	if (! service.process.equals("com.android.bbkmusic"))
            continue;
        }
        if ((service.process.equals("com.android.mms")) || (service.process.equals("com.android.notes")))
        {
            Log.i(TAG, "service process name is " + service.process + " , don't load it ! ");
            continue;
        }
        // Only services with no client label are resolved and added; a service that passed only
        // because it has a client label ends here without being added.
        if (0 == service.clientLabel) {
            try {
                apInfo = this.mPackageManager.getApplicationInfo(service.service.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
            if (null != apInfo) {
              String pkgName = apInfo.packageName;
              Log.i(TAG, "running service package name is : " + pkgName + " ; service name is : " + service.service.getClassName());

              if (this.protectedPackages.contains(pkgName)) {
                Log.i(TAG, "==== protecting running service package name is : " + pkgName);
              }
              else {
                resultList.add(apInfo);
              }
            }

          }

      }

    }

    // A package with both a task and a service would otherwise appear twice; the first entry is
    // kept.
    removeDuplicates(resultList);
  }

  /**
   * Removes in place every later entry whose packageName equals an earlier one, keeping the first
   * occurrence and the original order; a null list returns at once. The inner loop walks down from
   * the end, so a removal never shifts an entry it still has to check. Example: [a, b, a, c, b] at
   * i=0 drops index 2 to give [a, b, c, b], then at i=1 drops index 3 to give [a, b, c].
   */
  private static void removeDuplicates(ArrayList apps)
  {
    if (null == apps) {
      return;
    }

    for (int i = 0; i < apps.size() - 1; i++)
      for (int j = apps.size() - 1; j > i; j--) {
        String pkgName = ((ApplicationInfo)apps.get(j)).packageName;
        String keptPkgName = ((ApplicationInfo)apps.get(i)).packageName;
        if (!pkgName.equals(keptPkgName))
          continue;
        Log.i(TAG, "resultList remove name is : " + ((ApplicationInfo)apps.get(j)).packageName);
        apps.remove(j);
      }
  }

  public final void scanRunningApps()
  {
    String launcherPkgName = null;
    ApplicationInfo applicationInfo = null;
    Log.i(TAG, "getUsingWallperCategory..");
    if (null != this.launcherPackages) {
      this.launcherPackages.clear();
    }

    // When resolveActivity answers with an activity in package "android", the system resolver was
    // picked rather than one home app, so every package handling HOME is excluded instead of just
    // one.
    Intent intent = new Intent("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.HOME");

    ResolveInfo info = this.mPackageManager.resolveActivity(intent, 0);
    if (null == info.activityInfo) {
      Log.i(TAG, "activityInfo is null , nothing need to do !");
    }

    if (info.activityInfo != null) {
      Log.i(TAG, "get Running launcher is : " + info.activityInfo.packageName);
      if (info.activityInfo.packageName.equals("android")) {
        Log.i(TAG, "there is more than one launcher or laucher runs in acore");
        List list = this.mPackageManager.queryIntentActivities(intent, 0);
        int size = list.size();
        for (int i = 0; i < size; i++) {
          launcherPkgName = ((ResolveInfo)list.get(i)).activityInfo.packageName;
          applicationInfo = ((ResolveInfo)list.get(i)).activityInfo.applicationInfo;
          Log.i(TAG, "launcher package = " + launcherPkgName);
          if (this.launcherPackages.contains(launcherPkgName))
            continue;
          this.launcherPackages.add(launcherPkgName);
        }
      }
      else if (!this.launcherPackages.contains(info.activityInfo.packageName)) {
        this.launcherPackages.add(info.activityInfo.packageName);
      }
    }

    // Each service's client label is read from the client package's resources. The process of a
    // service whose label text equals the input_method_lable or paper_lable string is added to the
    // exclusion set, so that process is not killed.
    List serviceList = this.mAM.getRunningServices(100);

    int nsize = serviceList.size();
    for (int j = 0; j < nsize; j++) {
      ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo)serviceList.get(j);
      if (!service.started && service.clientLabel == 0) {
        continue;
      }
      try {
        // The result is discarded; the lookup only skips, through NameNotFoundException, services
        // whose package can't be found.
        this.mPackageManager.getApplicationInfo(service.service.getPackageName(), 0);
        Resources r = this.mPackageManager.getResourcesForApplication(service.clientPackage);

        String clientLabel = r.getString(service.clientLabel);
        Log.i(TAG, "clientLabel is : " + clientLabel + " ; serviceInfo.process is : " + service.process);
        if ((clientLabel.equals(mContext.getString(R.string.input_method_lable)) || clientLabel.equals(mContext.getString(R.string.paper_lable)))
            && !this.launcherPackages.contains(service.process)) {
          this.launcherPackages.add(service.process);
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.i(TAG, "NameNotFoundException is : " + e.getMessage());
      }
    }

    Log.i(TAG, "getBgRunningApps..");

    // All four result holders are dropped before the rescan. runningProcMap is recreated at once,
    // while the other three are recreated lazily further down and can stay null.
    if (null != this.runningItems) {
      this.runningItems = null;
    }
    if (null != this.runningApps) {
      this.runningApps = null;
    }
    if (null != this.runningProcMap) {
      this.runningProcMap = null;
    }
    if (null != this.runningTaskMap) {
      this.runningTaskMap = null;
    }
    this.runningProcMap = new HashMap();

    ArrayList pkgNameList = null;
    List procList = this.mAM.getRunningAppProcesses();

    int cout = procList.size();
    for (int i = 0; i < cout; i++) {
      int proSize = 0;
      ActivityManager.RunningAppProcessInfo proInfo = (ActivityManager.RunningAppProcessInfo)procList.get(i);
      // Processes with uid 1000 or 1001 are skipped, as are those named in the exclusion set or in
      // systemProcess.
      if (proInfo.uid == 1000) continue;
      if (proInfo.uid == 1001) continue;
      if (this.launcherPackages.contains(proInfo.processName))
      {
        continue;
      }
      // proSize serves only as a match flag here; when it is set, it is cleared and the process is
      // skipped.
      int len = this.systemProcess.length;
      for (int j = 0; j < len; j++)
      {
        if (proInfo.processName.equals(this.systemProcess[j])) {
          proSize = 1;
          break;
        }
      }

      if (proSize != 0) {
        proSize = 0;
        continue;
      }

      // Every package loaded in the process joins pkgNameList, so a process that hosts several
      // packages contributes each of them.
      String[] procNamelist = proInfo.pkgList;

      int n = procNamelist.length;
      for (int ii = 0; ii < n; ii++) {
    	  Log.i(TAG, "running app pkg name is : " + procNamelist[ii]);
          if (null == pkgNameList) {
              pkgNameList = new ArrayList();
          }
          pkgNameList.add(procNamelist[ii]);
      }

      // Keyed by process name, because collectRunningApps' results are matched later through
      // ApplicationInfo.processName.
      this.runningProcMap.put(proInfo.processName, proInfo);
    }

    String pkgName;
    // The same first-occurrence dedupe as removeDuplicates, applied here to plain package-name
    // strings.
    if (null != pkgNameList) {
        int c =pkgNameList.size();
        for (int m = 0; m < c -1; m++){
            for (int x = pkgNameList.size() - 1; x > m; x--) {
                  pkgName = (String)pkgNameList.get(x);
                  String _old = (String)pkgNameList.get(m);
                  if (!pkgName.equals(_old))
                      continue;
                  Log.i(TAG, "runningAppPkgName remove same name is : " + (String)pkgNameList.get(x));
                  pkgNameList.remove(x);
            }
        }
    }

    ApplicationInfo runningItemInfo = null;
    for (int j = 0; j < (null == pkgNameList ? 0 : pkgNameList.size()); j++) {
        pkgName = (String)pkgNameList.get(j);
        try {
            runningItemInfo = this.mPackageManager.getApplicationInfo(pkgName, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        // Created as soon as pkgNameList has an entry, so after a scan runningItems is null only
        // when no process passed the filter.
        if (this.runningItems == null) {
          this.runningItems = new ArrayList();
        }
        // Persistent apps and excluded launchers never enter the kill list.
        if (null != runningItemInfo && (runningItemInfo.flags & ApplicationInfo.FLAG_PERSISTENT) == 0) {
          if (this.launcherPackages.contains(pkgName))
              continue;
          this.runningItems.add(runningItemInfo);
          Log.i(TAG, "111 Add RunningItem packagename is : " + runningItemInfo.packageName);
        }
        // Reset so that a package whose lookup throws is skipped instead of reusing the previous
        // package's info.
        runningItemInfo = null;
    }

    ArrayList totalRunningItemsList = new ArrayList();
    collectRunningApps(totalRunningItemsList);
    int totalItemsCount = totalRunningItemsList.size();

    for (int i = 0; i < totalItemsCount; i++) {
      ApplicationInfo appInfo = (ApplicationInfo)totalRunningItemsList.get(i);

      // An app counts only if a process with the same name passed the filter; for example, an app
      // whose process is listed in systemProcess or runs under uid 1000 is not counted.
      ActivityManager.RunningAppProcessInfo procInfo = (ActivityManager.RunningAppProcessInfo)this.runningProcMap.get(appInfo.processName);

      if (null == procInfo) {
        Log.i(TAG, "RunningItem " + appInfo.packageName + " have no running process");
        continue;
      }

      // Apps with no launch intent are left out of the count.
      Intent itemIntent = this.mPackageManager.getLaunchIntentForPackage(appInfo.packageName);
      if (null != itemIntent) {
        if (null == this.runningApps) {
          this.runningApps = new ArrayList();
        }
        this.runningApps.add(appInfo);
        Log.i(TAG, "Add RunningItem packagename is : " + appInfo.packageName);
      }

    }

    removeDuplicates(this.runningItems);

    Log.i(TAG, "totalRunningItemsList size is : " + (null == this.runningItems ? 0 : this.runningItems.size()));

    removeDuplicates(this.runningApps);

    Log.i(TAG, "totalRunningAppsList size is : " + (null == this.runningApps ? 0 : this.runningApps.size()));
  }
    
  /**
   * Returns runningApps' size as of the last scanRunningApps, minus whatever a later forceStopAll
   * removed, or 0 when it is null; it never rescans.
   */
  public final int getBgRunningNum() {
    int totalNum = 0;
    if (null != this.runningApps) {
      totalNum = this.runningApps.size();
    }
    Log.i(TAG, "getBgRunningNum.. number = " + totalNum);
    return totalNum;
  }

  /**
   * Kills each package in runningItems with killBackgroundProcesses, always taking index 0 until
   * the list is empty. It also removes every runningApps entry with the same package name, so the
   * count afterwards covers only apps outside the kill list. Finally it empties and nulls
   * runningTaskMap. A null or empty runningItems leaves both lists untouched.
   */
  public final void forceStopAll() {
    int total = 0;
    if (null != this.runningItems) {
      total = this.runningItems.size();
    }

    ApplicationInfo applicationInfo = null;
    while (total > 0) {
      applicationInfo = (ApplicationInfo)this.runningItems.get(0);

      Log.i(TAG, "---------Force stop packagename---" + applicationInfo.packageName);
      // For this one package the light is switched off through Flashlight before the kill.
      if (applicationInfo.packageName.equals("com.bbkflashlight")) {
        Log.i(TAG, "to turn off flash light !");
        Flashlight flash = new Flashlight(this.mContext);
        flash.turnOff();
      }
      this.mAM.killBackgroundProcesses(applicationInfo.packageName);
      // remove(Object) drops index 0, the first element equal to itself; without it the loop would
      // never end.
      this.runningItems.remove(applicationInfo);

      if (null != this.runningApps) {
        // Walks backward so that a removal doesn't skip the next entry.
        for (int k = this.runningApps.size() - 1; k >= 0; k--) {
          if (applicationInfo.packageName.equals(((ApplicationInfo)this.runningApps.get(k)).packageName)) {
            this.runningApps.remove(k);
          }
        }
      }

      total = this.runningItems.size();
    }
    if (null != this.runningTaskMap) {
      this.runningTaskMap.clear();
      this.runningTaskMap = null;
    }
  }
}
