/*
 * Keeps an in-memory list of app-launching shortcuts and records each change in delta lists that
 * callers read afterwards. Package events enter through addPackage, updatePackage, removePackage
 * and deferPackage. Each of these queries the package manager for the package's MAIN/LAUNCHER
 * activities. It rebuilds a ShortcutInfo from the favorites row whose intent matches the
 * component, and otherwise asks the LauncherModel for a fresh one. Downloads queued with
 * queueDownload wait in pendingInstalls until addPackage links them to the installed shortcut
 * through pendingMap, or until they move to deferredApps.
 */
package com.vivo.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import com.vivo.launcher.model.FavoritesColumns;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.ModelCallbacks;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/***
 * This is an in-memory list of all the installed apps.
 */
public final class AllAppList
{
    /**
     * Master list of current shortcuts. addShortcut keeps it to one entry per component, but the
     * download path in addPackage appends without that check.
     */
    public ArrayList shortcuts = new ArrayList(42);
    /**
     * addedShortcuts, removedShortcuts and updatedShortcuts collect the changes made by the
     * methods below; nothing in this class empties them, so they accumulate until a caller does.
     */
    public ArrayList addedShortcuts = new ArrayList(42);
    public ArrayList removedShortcuts = new ArrayList();
    public ArrayList updatedShortcuts = new ArrayList();
    /**
     * Downloads queued by queueDownload that are not yet matched to an install; findPendingInstall
     * searches only this list.
     */
    public ArrayList pendingInstalls = new ArrayList();
    /**
     * Receives every DownloadInfo that queueDownload creates, alongside pendingInstalls.
     */
    public ArrayList downloadingInstalls = new ArrayList();
    /**
     * Downloads moved out of pendingInstalls, either by deferPackage or because their package
     * produced no shortcut when it was added.
     */
    public ArrayList deferredApps = new ArrayList();

    /**
     * Maps a DownloadInfo to the shortcut that addPackage created for its installed package.
     */
    public HashMap pendingMap = new HashMap();

    private LauncherModel model = null;
    /**
     * Icon cache whose remove is called for each component dropped by removePackage or
     * updatePackage and for each activity that updatePackage refreshes.
     */
    private IconCache listener;

    public AllAppList(LauncherModel _model, IconCache openOrCreateDatabase) {
        model = _model;
        listener = openOrCreateDatabase;
    }

    /**
     * Collects the distinct names of installed packages that have a non-null versionName, a
     * readable ApplicationInfo and bit 0 clear in their application flags. A lookup that throws
     * NameNotFoundException is logged and the package is left out.
     */
    private static ArrayList getUserPackageNames(Context context) {
        ArrayList arraylist = new ArrayList();
        arraylist.clear();
        List arrList = context.getPackageManager().getInstalledPackages(0); 
        for (int i = 0; i < arrList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) arrList.get(i);
            if (packageInfo.versionName != null) {
                String packageName = packageInfo.packageName;
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 1);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("TAG", "get " + packageName + " info from package, catch NameNotFoundException");
                }
                if ((applicationInfo != null) && (((applicationInfo.flags & 1) == 0)) && (!arraylist.contains(packageName))) {
                        arraylist.add(packageName);
                }
            }
        }
        return arraylist;
    }
    
    /**
     * Matches by class name only; updatePackage passes a list queried for the component's own
     * package, so the package part is already fixed.
     */
    private static boolean containsComponent(List list, ComponentName component) {
        String className = component.getClassName();
        ResolveInfo info;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            info = (ResolveInfo) iterator.next();
            if (info.activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the activities in one package that answer a MAIN intent with the LAUNCHER category.
     */
    private static List queryLauncherActivities(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.setPackage(packageName);
        List list = packageManager.queryIntentActivities(mainIntent, 0);
        // A null result becomes an empty list, so callers can call size() and iterate without a
        // null check.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }


    /**
     * Linear search by the package and class of each shortcut's intent component; returns the
     * first match or null.
     */
    public final ShortcutInfo findShortcut(String packageName, String componentName) {
        Iterator iterator = shortcuts.iterator();
        while (iterator.hasNext()) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) iterator.next();
            ComponentName component = shortcutInfo.intent.getComponent();
            if (packageName.equals(component.getPackageName()) && componentName.equals(component.getClassName())) {
                return shortcutInfo;
            }
        }
        return null;
    }

    /**
     * Builds a shortcut for each non-excluded launcher activity of a newly installed package. It
     * restores saved fields from the favorites row whose intent equals the flattened component.
     */
    public final void addPackage(Context context, String paramString)
    {
        Log.d("sampleLauncher.AllAppList", "addPackage");
        // This is looked up before the loop. If the package was queued as a download, the first
        // shortcut built below is tied to it and the rest go through addShortcut.
        DownloadInfo downloadInfo = findPendingInstall(paramString);
        List matches = queryLauncherActivities(context, paramString);
        ContentResolver contentResolver = context.getContentResolver();
        PackageManager packageManager = context.getPackageManager();
        if (matches.size() > 0) {
            for (Iterator iterator = matches.iterator(); iterator.hasNext();) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                if (LauncherModel.isExcludedComponent(component)) {
                    Log.i("sampleLauncher.AllAppList", "conceal or hide app is found when add package:" + component);
                    continue;
                }
                Cursor c = contentResolver.query(FavoritesColumns.CONTENT_URI,
                        LauncherModel.itemColumns, "intent = ?",
                        new String[] {component.flattenToString() }, null);

                ShortcutInfo shortcutInfo = null;
                // Saved fields are read by fixed column index: 0 id, 3 container, 4 screen, 5 and
                // 6 cell, 19 notification count, 9 rank.
                if ((c != null) && (c.getCount() != 0) && (c.moveToFirst())) {
                    shortcutInfo = this.model.createAppShortcutInfo(packageManager, resolveInfo, context, c, 1);
                    shortcutInfo.itemId = c.getLong(0);
                    shortcutInfo.container = c.getLong(3);
                    shortcutInfo.screen = c.getInt(4);
                    shortcutInfo.cellX = c.getInt(5);
                    shortcutInfo.cellY = c.getInt(6);
                    shortcutInfo.notificationNum = c.getInt(19);
                    shortcutInfo.rank = c.getInt(9);
                } else{
                    shortcutInfo = this.model.createAppShortcut(packageManager, resolveInfo, context);
                }
                // The download path puts the shortcut into pendingMap and shortcuts but not into
                // addedShortcuts.
                if (downloadInfo != null) {
                    this.pendingMap.put(downloadInfo, shortcutInfo);
                    this.pendingInstalls.remove(downloadInfo);
                    this.shortcuts.add(shortcutInfo);
                    // Clearing it sends later activities of the same package through addShortcut,
                    // and stops the deferral below once a shortcut has been made.
                    downloadInfo = null;
                } else {
                    this.addShortcut(shortcutInfo);
                }
                if (c != null)
                    c.close();
            }
        }
        // A download is still set here only when no activity produced a shortcut, for example when
        // the package has no launcher activity or only excluded ones.
        if (downloadInfo != null) {
            this.deferredApps.add(downloadInfo);
            this.pendingInstalls.remove(downloadInfo);
        }
    }

    /**
     * Example: an installed user package is only logged, and so is a package already in
     * pendingInstalls. A new package gets a DownloadInfo loaded with the model's app icon cache
     * and the callbacks, added to both downloadingInstalls and pendingInstalls.
     */
    public final void queueDownload(Context context, String packageName, ModelCallbacks callbacks) {
        if (getUserPackageNames(context).contains(packageName)) {
            Log.e("sampleLauncher.AllAppList", "the new version will be filter!!!");
        } else if (findPendingInstall(packageName) != null) {
            Log.e("sampleLauncher.AllAppList", "the downloading app " + packageName + " is already in the quene!");
        } else {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.loadFromAppStore(context, packageName, this.model.getAppIconCache(), callbacks);
            this.downloadingInstalls.add(downloadInfo);
            this.pendingInstalls.add(downloadInfo);
        }
    }

    /**
     * Appends to shortcuts and addedShortcuts only when no held shortcut has an equal
     * ComponentName, so adding the same component again is ignored.
     */
    public final void addShortcut(ShortcutInfo shortcutInfo) {
        ArrayList arrList = this.shortcuts;
        ComponentName componentName = shortcutInfo.intent.getComponent();
        boolean found = false;
        int j = arrList.size();
        for (int i = 0; i < j; i++) {
            ComponentName otherIntent = ((ShortcutInfo) arrList.get(i)).intent.getComponent();
            if (otherIntent.equals(componentName)) {
                found = true;
                break;
            }
        }
        if (!found) {
            Log.d("sampleLauncher.AllAppList", "add shortcut info:" + shortcutInfo.title);
            this.shortcuts.add(shortcutInfo);
            this.addedShortcuts.add(shortcutInfo);
        }
    }

    /**
     * Drops every shortcut whose component belongs to the package, recording each in
     * removedShortcuts and calling remove on the icon cache.
     */
    public final void removePackage(String paramString)
    {
        Log.d("sampleLauncher.AllAppList", "removePackage");
        ArrayList shortcuts = this.shortcuts;
        // Walking from the end keeps the indices of unvisited entries valid while remove(i) shifts
        // the tail.
        for (int i = shortcuts.size() - 1; i >= 0; i--) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) shortcuts.get(i);
            ComponentName component = shortcutInfo.intent.getComponent();
            if (paramString.equals(component.getPackageName())) {
                Log.d("sampleLauncher.AllAppList", "remove shortcut " + shortcutInfo.title);
                this.removedShortcuts.add(shortcutInfo);
                this.listener.remove(component);
                shortcuts.remove(i);
            }
        }
        Log.d("sampleLauncher.AllAppList", "allappsList removed size is " + this.removedShortcuts.size());
    }

    /**
     * Returns the first pending download with an equal package name, or null; deferredApps is not
     * searched.
     */
    public final DownloadInfo findPendingInstall(String packageName) {
        Iterator iterator = this.pendingInstalls.iterator();
        while (iterator.hasNext()) {
            DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
            if (packageName.equals(downloadInfo.packageName)) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Reconciles shortcuts with a package's current launcher activities in two passes. The first
     * drops shortcuts whose activity is gone, and the second refreshes or adds one shortcut per
     * activity. Example: with activities A and B installed and shortcuts held for A and C, C goes
     * to removedShortcuts, A is refreshed into updatedShortcuts and B goes through addShortcut
     * into addedShortcuts.
     */
    public final void updatePackage(Context context, String packageName) {
        Log.d("sampleLauncher.AllAppList", "all app list, updatePackage, activity package is " + packageName);
        List matches = queryLauncherActivities(context, packageName);
        Log.d("sampleLauncher.AllAppList", "update Package matches is " + matches.size());
        int size = shortcuts.size();

        // Backward walk for the same reason as in removePackage.
        for (int j = size - 1; j >= 0; j--) {
            ShortcutInfo shortcutInfo = (ShortcutInfo)shortcuts.get(j);
            ComponentName component = shortcutInfo.intent.getComponent();
            if ( packageName.equals(component.getPackageName()) && ( !containsComponent(matches, component) ) ) {
                Log.d("sampleLauncher.AllAppList", "updatePackage, remove shortcut " + component.flattenToShortString());
                removedShortcuts.add(shortcutInfo);
                listener.remove(component);
                shortcuts.remove(j);
            }
        }

        if (matches.size() > 0) {
            int i = matches.size();
            PackageManager packageManager = context.getPackageManager();
            ContentResolver contentResolver = context.getContentResolver();
            for ( int k=0; k< i; k++) {
                ResolveInfo resolveInfo = (ResolveInfo) matches.get(k);
                ComponentName component2 = new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                // This runs before the exclusion check, so remove is called even for an excluded
                // component.
                listener.remove(component2);
                if (LauncherModel.isExcludedComponent(component2)) {
                    Log.i("sampleLauncher.AllAppList", "conceal or hide app is found when update package:" + component2);
                    continue;
                }
                Cursor cursor = contentResolver.query(
                        FavoritesColumns.CONTENT_URI,
                        LauncherModel.itemColumns,
                        "intent = ?",
                        new String[] { component2.flattenToString() },
                        null);

                ShortcutInfo newShortcutInfo = null;

                // Unlike addPackage, this path reads column 20 as hideNotification (1 means true)
                // and does not read rank.
                if (cursor != null && cursor.moveToFirst()) {
                    newShortcutInfo = this.model.createAppShortcutInfo(packageManager, resolveInfo, context, cursor, 1);
                    newShortcutInfo.itemId = cursor.getLong(0);
                    newShortcutInfo.container = cursor.getLong(3);
                    newShortcutInfo.screen = cursor.getInt(4);
                    newShortcutInfo.cellX = cursor.getInt(5);
                    newShortcutInfo.cellY = cursor.getInt(6);
                    newShortcutInfo.notificationNum = cursor.getInt(19);
                    newShortcutInfo.hideNotification = (cursor.getInt(20) == 1);
                    Log.d("sampleLauncher.AllAppList", "updatePackage, mNotificationNum is " + newShortcutInfo.notificationNum);
                } else {
                    newShortcutInfo = this.model.createAppShortcut(packageManager, resolveInfo, context);
                }
                Log.d("sampleLauncher.AllAppList", "updatePackage, shortcutInfo : " + newShortcutInfo);
                // Looked up by the application's package name and the activity name to choose
                // between modifying and adding.
                ShortcutInfo shortcutInfo = findShortcut(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);

                // A component new to this package is marked hasUpdate and goes through the
                // duplicate-checked addShortcut.
                if (shortcutInfo == null) {
                    Log.d("sampleLauncher.AllAppList", "updatePackage add shortcut " + newShortcutInfo.title);
                    newShortcutInfo.hasUpdate = true;
                    addShortcut(newShortcutInfo);
                } else {
                    // The held object keeps its id and placement. Only the title, icon bytes,
                    // notification count, hideNotification and hasUpdate come from the rebuilt
                    // one, and the held object is then listed in updatedShortcuts.
                    Log.d("sampleLauncher.AllAppList", "updatePackage modify shortcut " + newShortcutInfo.title);
                    shortcutInfo.title = newShortcutInfo.title;
                    shortcutInfo.toPngBytes(newShortcutInfo.getIconBitmap());
                    shortcutInfo.notificationNum = newShortcutInfo.notificationNum;
                    shortcutInfo.hideNotification = newShortcutInfo.hideNotification;
                    shortcutInfo.hasUpdate = true;
                    updatedShortcuts.add(shortcutInfo);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * An unknown package name is ignored.
     */
    public final void deferPackage(String PackageName) {
        DownloadInfo downloadInfo = findPendingInstall(PackageName);
        if (downloadInfo != null) {
            deferredApps.add(downloadInfo);
            pendingInstalls.remove(downloadInfo);
        }
    }

}
