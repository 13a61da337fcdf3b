/*
 * Loads the launcher's screens and saved desktop items from content providers into the model's
 * shared collections, then queues the work that binds them to the UI on the model's worker. run()
 * sets the calling thread's priority and loads screens first, because the screen position map it
 * builds is what the grid checks in loadWorkspace() use. It loads items only while the model's
 * loaderStopped flag is false, then either posts bind runnables in a fixed order or hands off to
 * the scene bind. It finally blocks until bindFinished is true or stop() is called. The stopped
 * flag is shared with stop() through this object's monitor, and model.lock guards priority changes
 * and callback lookups.
 */
package com.vivo.launcher.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.launcher.AllAppList;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.FlaggedItem;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;

import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One load-and-bind pass for a LauncherModel. Create it and call run() once; stop() may be called
 * from elsewhere to cut the pass short.
 */
final class LoaderTask implements Runnable {
    /**
     * Used for provider, package and resource access. It is set to null at the end of run(), so
     * the task must not be reused afterwards.
     */
    private Context context;
    final LauncherModel model;
    private HashMap scratchMap;
    /**
     * Set only by stop(). The cursor loops check it before each row, and waitForPendingBinds()
     * checks it before each wait.
     */
    boolean stopped;
    /**
     * True selects default thread priority for the load, and false selects background priority.
     */
    private boolean highPriority;
    /**
     * Chooses between the scene bind and bindWorkspace() once loading has finished.
     */
    private boolean sceneLaunching;
    /**
     * Set to true at the very start of run(), before any data has been read, and reported by
     * isDatasLoaded().
     */
    boolean datasLoaded;
    /**
     * waitForPendingBinds() keeps waiting until this is true or stopped is set. No method shown
     * here writes it.
     */
    boolean bindFinished;

    /**
     * isLaunching becomes the priority choice and sceneMode the bind choice. Nothing is read or
     * posted until run() is called.
     */
    LoaderTask(LauncherModel model2, Context context2, boolean isLaunching, boolean sceneMode) {
        this.model = model2;
        this.context = context2;
        this.highPriority = isLaunching;
        this.sceneLaunching = sceneMode;
        this.scratchMap = new HashMap();
    }

    // Marks the desktop cells covered by the item as occupied; returns false if one of them is already taken.
    private static boolean checkItemPlacement(HashMap<Long, Integer> indexMap, HashMap<Long, Integer> mayAddScreenMap, ItemInfo[][][] occupied, ItemInfo item) {
        // Only desktop items (container -100) take grid cells. Hotseat, folder and other items
        // pass with nothing marked.
        if (item.container != -100) {
            return true;
        }
        // Turns the screen id into the screen's position in the sorted screen list. An id missing
        // from the map is treated as position -1.
        Integer pos = indexMap.get(Long.valueOf(item.screen));
        if (pos == null) {
            pos = Integer.valueOf(-1);
        }
        if (pos.intValue() < 0) {
            // A screen listed only as may-add has no slice in the grid, so its items are accepted
            // without marking any cell.
            if (mayAddScreenMap.get(Long.valueOf(item.screen)) != null) {
                Log.d("HomeApp.Model", "checkItemPlacement: item in may add screen");
                return true;
            }
            Log.e("HomeApp.Model", "checkItemPlacement: get screen index err, screen=" + item.screen);
            return false;
        }
        int posIndex = pos.intValue();
        int x;
        int y;
        try {
            // The first pass only checks, so an overlapping item leaves no cells marked. For
            // example, an item at (1,0) with span 2×1 checks (1,0) and then (2,0).
            for (x = item.cellX; x < item.cellX + item.spanX; x++) {
                for (y = item.cellY; y < item.cellY + item.spanY; y++) {
                    if (occupied[posIndex][x][y] != null) {
                        Log.e("HomeApp.Model", "Error loading shortcut " + item + " into cell (" + posIndex + "-" + item.screen + ":" + x + "," + y + ") occupied by " + occupied[posIndex][x][y]);
                        return false;
                    }
                }
            }
            // This pass runs only when every covered cell is free. It records the item in each
            // cell so later items in the same spot are refused.
            for (x = item.cellX; x < item.cellX + item.spanX; x++) {
                for (y = item.cellY; y < item.cellY + item.spanY; y++) {
                    occupied[posIndex][x][y] = item;
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("HomeApp.Model", "checkItemPlacement, exception e = " + e);
            return false;
        }
    }

    // Loads the screens and their order, then maps each screen id to its position.
    private void loadScreens() {
        // Only the screens list is cleared here. screenIndexMap is cleared and rebuilt after
        // sorting.
        this.model.screens.clear();
        ContentResolver cr = this.context.getContentResolver();
        // No projection, filter or sort order is given, so the final order comes only from the
        // sort below.
        Cursor c = cr.query(ScreensColumns.CONTENT_URI, null, null, null, null);
        int idIndex = c.getColumnIndex("_id");
        int orderIndex = c.getColumnIndex("screen_order");
        // A stop request ends the read early, so the screens list may hold only some of them.
        while (!this.stopped && c.moveToNext()) {
            // A new holder is needed for each row because every one is kept in model.screens.
            IdHolder sk = new IdHolder(this.model);
            sk.id = c.getLong(idIndex);
            sk.index = c.getInt(orderIndex);
            // The value stored here is screen_order, not a position. It stays that way only until
            // the map is rebuilt below.
            this.model.screenIndexMap.put(Long.valueOf(sk.id), Integer.valueOf(sk.index));
            this.model.screens.add(sk);
        }
        if (c != null) {
            c.close();
        }
        // Reads the unavailable-screen rows from the settings provider, which use the same _id and
        // screen_order columns.
        c = cr.query(LauncherUris.buildSettingsUri("screens_unavailable"), null, null, null, null);
        // One IdHolder is reused for every row. This works because only its id and index are copied
        // out.
        IdHolder sk2 = new IdHolder(this.model);
        idIndex = c.getColumnIndex("_id");
        orderIndex = c.getColumnIndex("screen_order");
        while (!this.stopped && c.moveToNext()) {
            sk2.id = c.getLong(idIndex);
            sk2.index = c.getInt(orderIndex);
            // An unavailable-screen row whose id is also a real screen is deleted. Only the others
            // are recorded in mayAddScreenMap as may-add screens.
            if (this.model.screenIndexMap.containsKey(Long.valueOf(sk2.id))) {
                cr.delete(LauncherUris.buildSettingsUriWithId("screens_unavailable", sk2.id), null, null);
            } else {
                this.model.mayAddScreenMap.put(Long.valueOf(sk2.id), Integer.valueOf(sk2.index));
            }
        }
        if (c != null) {
            c.close();
        }
        // model.screens is sorted with SortKeyComparator. The positions given to screens below
        // follow this sorted order.
        Collections.sort(this.model.screens, new SortKeyComparator(this));
        // Until now screenIndexMap held id → screen_order, used only for the membership test on
        // unavailable screens. From here it holds id → position. If the sorted list is ids [3, 7],
        // it becomes {3→0, 7→1}.
        this.model.screenIndexMap.clear();
        int i = 0;
        for (IdHolder screen : this.model.screens) {
            this.model.screenIndexMap.put(Long.valueOf(screen.id), Integer.valueOf(i));
            i++;
        }
        // Debug dump of the final screen order and the may-add screens, printed only after both
        // maps are complete.
        Log.d("HomeApp.Model", "-------loading screens info------");
        for (IdHolder screen : this.model.screens) {
            Log.d("HomeApp.Model", "id: " + screen.id + ", order: " + screen.index);
        }
        Log.d("HomeApp.Model", "may add screens:");
        for (Map.Entry<Long, Integer> entry : this.model.mayAddScreenMap.entrySet()) {
            Log.d("HomeApp.Model", "id: " + entry.getKey() + ", order: " + entry.getValue());
        }
        Log.d("HomeApp.Model", "---------------------------------");
    }

    /**
     * This method holds this object's monitor while it posts and waits. wait() releases the
     * monitor, so stop() can enter, set stopped and call notify(). An InterruptedException is
     * ignored, and the loop checks both flags again. The logged time is how long the thread spent
     * blocked here.
     */
    private void waitForPendingBinds() {
        synchronized (this) {
            long waitTime = SystemClock.uptimeMillis();
            this.model.worker.post(new NotifyStepRunnable(this));
            while (!this.stopped && !this.bindFinished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            Log.d("HomeApp.Model", "waited " + (SystemClock.uptimeMillis() - waitTime) + "ms for previous step to finish binding");
        }
    }

    /**
     * Rebuilds the whole item model from the favorites table. It first clears every list and map
     * the model keeps. It then fills pendingMap with the installed launcher activities and reads
     * the favorites rows by type. Rows that cannot be used are deleted. Apps left in pendingMap
     * become new shortcuts, and folders that have items but no row are created. Everything after
     * the query runs only if the query finds at least one launcher activity; otherwise the cleared
     * collections stay empty.
     */
    private void loadWorkspace() {
        Log.d("HomeApp.Model", "load workspace...");
        long t = SystemClock.uptimeMillis();
        HashMap<Long, Integer> screenIndexMap = this.model.screenIndexMap;
        HashMap<Long, Integer> mayAddScreenMap = this.model.mayAddScreenMap;
        Context context = this.context;
        ContentResolver contentResolver = context.getContentResolver();
        PackageManager manager = context.getPackageManager();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        boolean safeMode = manager.isSafeMode();
        AllAppList allAppsList = this.model.workspace;
        // Many of the collections cleared below are static fields of LauncherModel, so they are
        // shared by every model rather than held by this one.
        allAppsList.shortcuts.clear();
        allAppsList.addedShortcuts.clear();
        allAppsList.removedShortcuts.clear();
        allAppsList.updatedShortcuts.clear();
        allAppsList.pendingInstalls.clear();
        allAppsList.downloadingInstalls.clear();
        allAppsList.deferredApps.clear();
        this.model.downloadingApps.clear();
        this.model.replacedItems.clear();
        this.model.resolveInfoByApp.clear();
        LauncherModel.appItems.clear();
        LauncherModel.folderItems.clear();
        LauncherModel.liveFolderItems.clear();
        LauncherModel.containerById.clear();
        LauncherModel.itemsById.clear();
        this.model.bindingItems.clear();
        LauncherModel.shortcutByKey.clear();
        this.model.pendingMap.clear();
        LauncherModel.shortcutItems.clear();
        LauncherModel.downloadingItems.clear();
        this.model.bindingFolders.clear();
        this.model.bindingWidgets.clear();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        // Finds every activity that a launcher can start. This is the set of apps the database
        // rows are checked against.
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        if (apps != null && apps.size() > 0) {
            ComponentName component = null;
            for (ResolveInfo app : apps) {
                component = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
                Log.d("HomeApp.Model", "Application from PackageManager, title is " + app.loadLabel(manager) + "\n              component is" + component.toString());
                // Excluded components never enter pendingMap. A type-30 row that names one is
                // therefore skipped as not found at the resolveInfo check.
                if (!LauncherModel.isExcludedComponent(component)) {
                    this.model.pendingMap.put(component, app);
                }
            }
            // Widget rows to delete are gathered here and removed after the cursor is closed,
            // using one provider client.
            ArrayList<Long> itemsToRemove = new ArrayList<>();
            // Rows come back sorted by itemType, so the order is 10, 20, 30, 31, 32, 40, 60.
            // Folder rows (40) are read after item types 30–32, so containerById already holds the
            // folders those items created. Type-60 rows come after the folder rows.
            Cursor c = contentResolver.query(FavoritesColumns.CONTENT_URI, null, null, null, "itemType");
            // The grid is [screen position][cellCountX][cellCountY]. Its first size is the number
            // of screens loaded by loadScreens().
            ItemInfo[][][] occupied = (ItemInfo[][][]) Array.newInstance(ItemInfo.class, new int[]{this.model.screens.size(), LauncherModel.cellCountX, LauncherModel.cellCountY});
            try {
                int idIndex = c.getColumnIndexOrThrow("_id");
                int intentIndex = c.getColumnIndexOrThrow("intent");
                int titleIndex = c.getColumnIndexOrThrow("title");
                int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
                int iconIndex = c.getColumnIndexOrThrow("icon");
                int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
                int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
                int containerIndex = c.getColumnIndexOrThrow("container");
                int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
                int screenIndex = c.getColumnIndexOrThrow("screen");
                int cellXIndex = c.getColumnIndexOrThrow("cellX");
                int cellYIndex = c.getColumnIndexOrThrow("cellY");
                int spanXIndex = c.getColumnIndexOrThrow("spanX");
                int spanYIndex = c.getColumnIndexOrThrow("spanY");
                int rankIndex = c.getColumnIndexOrThrow("tPos");
                // These two lookups are not kept. They only make the load throw if the column is
                // absent, and that throw happens before any row is read.
                c.getColumnIndexOrThrow("uri");
                c.getColumnIndexOrThrow("iconBgResource");
                int notificationIndex = c.getColumnIndexOrThrow("notificationNum");
                int showNoteIndex = c.getColumnIndexOrThrow("hideNotification");
                int keyIndex = c.getColumnIndexOrThrow("key");
                int innerWidgetIdIndex = c.getColumnIndexOrThrow("innerWidgetId");
                // Counts items placed in container -101 so that at most five of them are added to
                // appItems.
                int favoriteApps = 0;
                while (!this.stopped && c.moveToNext()) {
                    // Each row has its own try block. A row that throws is logged and skipped, and
                    // the loop goes on with the next row.
                    try {
                        int itemType = c.getInt(itemTypeIndex);
                        switch (itemType) {
                            case 10: {
                                int appWidgetId = c.getInt(appWidgetIdIndex);
                                long id = c.getLong(idIndex);
                                AppWidgetProviderInfo provider = widgets.getAppWidgetInfo(appWidgetId);
                                // Outside safe mode, a widget whose provider can no longer be
                                // resolved is queued for deletion. In safe mode this check is
                                // skipped.
                                if (!safeMode && (provider == null || provider.provider == null || provider.provider.getPackageName() == null)) {
                                    Log.e("HomeApp.Model", "Deleting widget that isn't installed anymore: id=" + id + " appWidgetId=" + appWidgetId);
                                    itemsToRemove.add(Long.valueOf(id));
                                    break;
                                }
                                AppWidgetItemInfo appWidgetItemInfo = new AppWidgetItemInfo(appWidgetId, provider.provider);
                                appWidgetItemInfo.itemId = id;
                                appWidgetItemInfo.screen = c.getLong(screenIndex);
                                appWidgetItemInfo.cellX = c.getInt(cellXIndex);
                                appWidgetItemInfo.cellY = c.getInt(cellYIndex);
                                appWidgetItemInfo.spanX = c.getInt(spanXIndex);
                                appWidgetItemInfo.spanY = c.getInt(spanYIndex);
                                // The minimum spans come from the provider info, while the current
                                // spans come from the stored row.
                                int[] minSpans = ClassicLauncherFragment.getWidgetSpan(context, provider);
                                appWidgetItemInfo.minSpanX = minSpans[0];
                                appWidgetItemInfo.minSpanY = minSpans[1];
                                int container = c.getInt(containerIndex);
                                // Widgets are only kept on the desktop (-100) or in container
                                // -199. Any other row is skipped but left in the database.
                                if (container != -100 && container != -199) {
                                    Log.e("HomeApp.Model", "Widget found where container != CONTAINER_DESKTOP nor CONTAINER_HOTSEAT - ignoring!");
                                    break;
                                }
                                appWidgetItemInfo.container = container;
                                // A widget that fits its cells goes to folderItems, and
                                // bindWorkspace() binds it by screen. One that overlaps is reset
                                // and goes to bindingFolders, which is bound later. Both are
                                // indexed in itemsById.
                                if (!checkItemPlacement(screenIndexMap, mayAddScreenMap, occupied, appWidgetItemInfo)) {
                                    appWidgetItemInfo.resetPosition();
                                    this.model.bindingFolders.add(appWidgetItemInfo);
                                } else {
                                    LauncherModel.folderItems.add(appWidgetItemInfo);
                                }
                                LauncherModel.itemsById.put(appWidgetItemInfo.itemId, appWidgetItemInfo);
                                break;
                            }
                            case 20: {
                                int innerWidgetId = c.getInt(innerWidgetIdIndex);
                                long id2 = c.getLong(idIndex);
                                String innerKey = c.getString(keyIndex);
                                Log.d("HomeApp.Model", "load inner widget, key is " + innerKey);
                                // An inner widget is identified by its key in the preconfigured
                                // widget map. Outside safe mode, an empty key queues the row for
                                // deletion.
                                if (!safeMode && TextUtils.isEmpty(innerKey)) {
                                    Log.e("HomeApp.Model", "Deleting inner widget that isn't installed anymore: id=" + id2 + ", innerWidgetId=" + innerWidgetId);
                                    itemsToRemove.add(Long.valueOf(id2));
                                    break;
                                }
                                CustomWidgetInfo customWidgetInfo = new CustomWidgetInfo((AppItemInfo) LauncherPreconfigParser.getOrderWidgetMap().get(innerKey));
                                customWidgetInfo.innerWidgetId = innerWidgetId;
                                customWidgetInfo.key = innerKey;
                                customWidgetInfo.itemId = id2;
                                customWidgetInfo.screen = c.getLong(screenIndex);
                                customWidgetInfo.cellX = c.getInt(cellXIndex);
                                customWidgetInfo.cellY = c.getInt(cellYIndex);
                                customWidgetInfo.spanX = c.getInt(spanXIndex);
                                customWidgetInfo.spanY = c.getInt(spanYIndex);
                                int container = c.getInt(containerIndex);
                                // Inner widgets are accepted only on the desktop. Rows in any
                                // other container are skipped but not deleted.
                                if (container != -100) {
                                    Log.e("HomeApp.Model", "Inner Widget found where container != CONTAINER_DESKTOP - ignoring!");
                                    break;
                                }
                                customWidgetInfo.container = container;
                                // Placed inner widgets go to liveFolderItems and overlapping ones,
                                // after a reset, to bindingWidgets. bindWorkspace() binds the
                                // placed ones first.
                                if (!checkItemPlacement(screenIndexMap, mayAddScreenMap, occupied, customWidgetInfo)) {
                                    customWidgetInfo.resetPosition();
                                    this.model.bindingWidgets.add(customWidgetInfo);
                                } else {
                                    LauncherModel.liveFolderItems.add(customWidgetInfo);
                                }
                                LauncherModel.itemsById.put(customWidgetInfo.itemId, customWidgetInfo);
                                break;
                            }
                            case 30:
                            case 31:
                            case 32:
                            case 60: {
                                String intentDescription = c.getString(intentIndex);
                                c.getInt(containerIndex);
                                ShortcutInfo info;
                                // Type 30 stores a flattened component name. The row is used only
                                // if that component is still an installed launcher activity in
                                // pendingMap. Otherwise the break leaves the switch, and the row
                                // stays in the database.
                                if (itemType == 30) {
                                    component = ComponentName.unflattenFromString(intentDescription);
                                    if (component == null) {
                                        Log.w("HomeApp.Model", "can get component from intent description : " + intentDescription);
                                        break;
                                    }
                                    ResolveInfo resolveInfo = (ResolveInfo) this.model.pendingMap.get(component);
                                    Log.d("HomeApp.Model", "load application " + component.toString());
                                    if (resolveInfo == null) {
                                        Log.i("HomeApp.Model", "can not find the activity when load application from database + " + component.toString() + ". The activity maybe have not beed installed or initialized");
                                        break;
                                    }
                                    info = this.model.createAppShortcutInfo(manager, resolveInfo, context, c, titleIndex);
                                } else if (itemType == 32) {
                                    c.getLong(idIndex);
                                    String url = c.getString(intentIndex);
                                    info = LauncherModel.createShortcutInfo(context, c, titleIndex, iconIndex, url);
                                    if (!(info == null || info.getPackageName2() == null)) {
                                        if (this.model.downloadingApps.containsKey(info.getPackageName2())) {
                                            Log.d("HomeApp.check_downloads", "there is the duplicate downloadInfo in the launcher db and its pakagename is " + info.getPackageName2());
                                        } else {
                                            this.model.downloadingApps.put(info.getPackageName2(), (DownloadInfo) info);
                                        }
                                    }
                                } else if (itemType == 60) {
                                    // Type 60 is built from the key column by createSpecialInfo
                                    // rather than from an intent.
                                    String innerDes = c.getString(c.getColumnIndexOrThrow("key"));
                                    Log.d("HomeApp.Model", "load inner shortcut, key is " + innerDes);
                                    info = LauncherModel.createSpecialInfo(context, innerDes, c, titleIndex);
                                } else {
                                    Intent intent;
                                    try {
                                        // Type 31 stores a full intent URI. A URI that cannot be
                                        // parsed skips the row without deleting it.
                                        intent = Intent.parseUri(intentDescription, 0);
                                    } catch (URISyntaxException e3) {
                                        break;
                                    }
                                    info = LauncherModel.createItemFromCursor(this.model, c, context, iconTypeIndex, iconPackageIndex, iconResourceIndex, iconIndex, titleIndex);
                                    // Only an intent with both the MAIN action and the LAUNCHER
                                    // category gets the new-task and reset-task flags. Other
                                    // intents are kept as parsed.
                                    if (!(intent.getAction() == null || intent.getCategories() == null || !intent.getAction().equals("android.intent.action.MAIN") || !intent.getCategories().contains("android.intent.category.LAUNCHER"))) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    }
                                    info.intent = intent;
                                }
                                // When no info could be built, control falls to the code after
                                // this block, which deletes the row from the database at once.
                                if (info != null) {
                                    info.itemId = c.getLong(idIndex);
                                    int container = c.getInt(containerIndex);
                                    info.container = (long) container;
                                    info.screen = c.getLong(screenIndex);
                                    info.cellX = c.getInt(cellXIndex);
                                    info.cellY = c.getInt(cellYIndex);
                                    info.rank = c.getInt(rankIndex);
                                    info.notificationNum = c.getInt(notificationIndex);
                                    info.hideNotification = c.getInt(showNoteIndex) == 1;
                                    // An overlapping item is only reset. It still goes into the
                                    // lists below, so it is bound without its old position.
                                    if (!checkItemPlacement(screenIndexMap, mayAddScreenMap, occupied, info)) {
                                        info.resetPosition();
                                    }
                                    // -111 and -100 go to appItems. -102 goes to shortcutItems and
                                    // falls into default, where the container >= 0 test fails, so
                                    // it is added once. Non-negative containers are folder ids.
                                    // Any other negative container, such as -199, reaches no list
                                    // but is still indexed in itemsById.
                                    switch (container) {
                                        case -111:
                                        case -100:
                                            LauncherModel.appItems.add(info);
                                            break;
                                        case -102:
                                            LauncherModel.shortcutItems.add(info);
                                        default:
                                            if (container >= 0) {
                                                // The folder is looked up in, or created in,
                                                // containerById. A folder's own row may come later
                                                // or not at all. If the folder is full, the item is
                                                // reset and added to shortcutItems.
                                                UserFolderInfo folder = LauncherModel.getOrCreateFolder(LauncherModel.containerById, (long) container);
                                                if (!folder.isFull()) {
                                                    folder.addItem(info);
                                                } else {
                                                    info.resetPosition();
                                                    LauncherModel.shortcutItems.add(info);
                                                }
                                            }
                                            break;
                                        case -101:
                                            // at most five favorites, the rest go to the occupied items
                                            if (favoriteApps >= 5) {
                                                info.resetPosition();
                                                LauncherModel.shortcutItems.add(info);
                                                break;
                                            }
                                            Log.d("load", "favorites app:" + info);
                                            favoriteApps++;
                                            LauncherModel.appItems.add(info);
                                            break;
                                    }
                                    // Taking the matched app out of pendingMap keeps the loop
                                    // after the cursor from creating a second shortcut for it.
                                    if (itemType == 30) {
                                        this.model.pendingMap.remove(component);
                                    }
                                    // Type-60 items are also kept in bindingItems, in addition to
                                    // the lists chosen above.
                                    if (info.itemType == 60) {
                                        this.model.bindingItems.add(info);
                                    }
                                    // The apps list is keyed by component; a link without one stays out of it.
                                    if (!(info.itemType == 32 || info.itemType == 60) && info.intent.getComponent() != null) {
                                        this.model.workspace.addShortcut(info);
                                    }
                                    // Every item that was built is indexed by its row id, even one
                                    // that reached no list in the switch above.
                                    LauncherModel.itemsById.put(info.itemId, info);
                                    break;
                                }
                                // This row produced no item. It is deleted right away, not queued
                                // with the widget deletions.
                                long id3 = c.getLong(idIndex);
                                Log.e("HomeApp.Model", "Error loading shortcut " + id3 + ", removing it");
                                contentResolver.delete(FavoritesColumns.getItemUri(id3), null, null);
                                break;
                            }
                            case 40: {
                                long id4 = c.getLong(idIndex);
                                // A folder row counts only if some earlier item put this id into
                                // containerById. If none did, the empty folder is deleted and the
                                // row is skipped.
                                UserFolderInfo folderInfo = (UserFolderInfo) LauncherModel.containerById.get(id4);
                                if (folderInfo == null) {
                                    LauncherModel.deleteEmptyFolder(this.context, id4);
                                    break;
                                }
                                folderInfo.title = c.getString(titleIndex);
                                folderInfo.itemId = id4;
                                int container = c.getInt(containerIndex);
                                folderInfo.container = (long) container;
                                folderInfo.screen = c.getLong(screenIndex);
                                folderInfo.cellX = c.getInt(cellXIndex);
                                folderInfo.cellY = c.getInt(cellYIndex);
                                Log.d("HomeApp.Model", "\n get a user folder start");
                                Log.d("HomeApp.Model", "folder title is " + folderInfo.title);
                                Log.d("HomeApp.Model", "folder id is " + folderInfo.itemId);
                                Log.d("HomeApp.Model", "folder container is " + folderInfo.container);
                                Log.d("HomeApp.Model", "folder screen is " + folderInfo.screen);
                                Log.d("HomeApp.Model", "folder cellX is " + folderInfo.cellX);
                                Log.d("HomeApp.Model", "folder cellY is " + folderInfo.cellY);
                                Log.d("HomeApp.Model", "get a user folder end");
                                if (!checkItemPlacement(screenIndexMap, mayAddScreenMap, occupied, folderInfo)) {
                                    folderInfo.resetPosition();
                                }
                                LauncherModel.itemsById.put(folderInfo.itemId, folderInfo);
                                // Folders in -111, -101 or -100 go to appItems, and all others go
                                // to shortcutItems. Folders in -101 do not count toward the
                                // five-item limit.
                                switch (container) {
                                    case -111:
                                    case -101:
                                    case -100:
                                        LauncherModel.appItems.add(folderInfo);
                                        break;
                                    default:
                                        LauncherModel.shortcutItems.add(folderInfo);
                                        break;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e4) {
                        Log.w("HomeApp.Model", "Desktop items loading interrupted:", e4);
                    }
                }
            } finally {
                c.close();
            }
            // One provider client serves all queued deletions and is released after them. A
            // RemoteException on one id is logged, and the other ids are still deleted.
            if (itemsToRemove.size() > 0) {
                ContentProviderClient client = contentResolver.acquireContentProviderClient(FavoritesColumns.CONTENT_URI);
                for (Long removedId : itemsToRemove) {
                    long id5 = removedId.longValue();
                    Log.d("HomeApp.Model", "Removed id = " + id5);
                    try {
                        client.delete(FavoritesColumns.getItemUri(id5), null, null);
                    } catch (RemoteException e5) {
                        Log.w("HomeApp.Model", "Could not remove id = " + id5);
                    }
                }
                client.release();
            }
            // Each launcher activity still in pendingMap had no type-30 row. If a download entry
            // exists for its package, the two are paired in resolveInfoByApp. Otherwise a new
            // shortcut is created and added to the apps list, and one whose itemId is -1 is also
            // queued in downloadingItems.
            for (Object value : this.model.pendingMap.values()) {
                ResolveInfo app = (ResolveInfo) value;
                DownloadInfo download = (DownloadInfo) this.model.downloadingApps.get(app.activityInfo.packageName);
                if (download != null) {
                    Log.d("HomeApp.check_downloads", "there is the install package in the system we shold excuss it and its pakagename is " + app.activityInfo.packageName);
                    this.model.resolveInfoByApp.put(download, app);
                } else {
                    ShortcutInfo shortcut = this.model.createAppShortcut(manager, app, this.context);
                    if (shortcut.itemId == -1) {
                        LauncherModel.downloadingItems.add(shortcut);
                    }
                    this.model.workspace.addShortcut(shortcut);
                }
            }
            // A folder that items point to but that has no indexed row gets a row now. It uses the
            // default folder name and a reset position, and is inserted with the same id so its
            // items still refer to it. It is then added to shortcutItems.
            for (Map.Entry<Long, FlaggedItem> entry : LauncherModel.containerById.entrySet()) {
                long containerId = ((Long) entry.getKey()).longValue();
                FlaggedItem folder2 = (FlaggedItem) entry.getValue();
                if (!LauncherModel.itemsById.containsKey(Long.valueOf(containerId))) {
                    Log.d("HomeApp.Model", "found a folder that not exit in databases >>>>>>>, folder id is " + containerId);
                    folder2.title = context.getResources().getString(R.string.folder_name);
                    folder2.itemId = containerId;
                    folder2.resetPosition();
                    ContentValues values = new ContentValues();
                    ContentResolver resolver = context.getContentResolver();
                    folder2.putValues(context, values);
                    values.put("_id", Long.valueOf(folder2.itemId));
                    resolver.insert(FavoritesColumns.CONTENT_URI, values);
                    LauncherModel.itemsById.put(Long.valueOf(folder2.itemId), folder2);
                    LauncherModel.shortcutItems.add(folder2);
                }
            }
            try {
                // A failure in the download check is only logged, so the loaded model is kept.
                LauncherModel.checkDownloads(this.model, this.context);
            } catch (Exception e6) {
                Log.e("HomeApp.check_downloads", "checkDownloadBeforeLoadwork exception e = " + e6);
            }
            Log.d("HomeApp.Model", "loaded workspace in " + (SystemClock.uptimeMillis() - t) + "ms");
            Log.d("HomeApp.Model", "workspace layout: ");
            // Prints one log line per grid row across all screens, with '#' for taken cells and
            // '.' for free ones. For example, two screens four cells wide might print "[ #..# |
            // .... ]".
            int nScreenCount = this.model.screens.size();
            for (int y = 0; y < LauncherModel.cellCountY; y++) {
                String line = "";
                for (int x = 0; x < nScreenCount; x++) {
                    if (x > 0) {
                        line = line + " | ";
                    }
                    for (int x2 = 0; x2 < LauncherModel.cellCountX; x2++) {
                        line = line + (occupied[x][x2][y] != null ? "#" : ".");
                    }
                }
                Log.d("HomeApp.Model", "[ " + line + " ]");
            }
            Log.d("load", "workspace item: ");
            for (int i3 = 0; i3 < LauncherModel.appItems.size(); i3++) {
                Log.d("load", (i3 + 1) + ": " + LauncherModel.appItems.get(i3));
            }
        }
    }

    /**
     * Does not touch the UI itself. It posts bind runnables to the model's worker in a set order.
     * The order is: end marker and screen list, sorted items in chunks, folder map, inner widgets,
     * app widgets with the current screen's first, the remaining lists, replaced downloads, and a
     * finishing runnable. The lists themselves are the ones loadWorkspace() filled.
     */
    private void bindWorkspace() {
        Log.d("HomeApp.Model", "bind workspace...");
        long t = SystemClock.uptimeMillis();
        HashMap<Long, Integer> screenIndexMap = this.model.screenIndexMap;
        HashMap<Long, Integer> mayAddScreenMap = this.model.mayAddScreenMap;
        ModelCallbacks callbacks = (ModelCallbacks) this.model.callbacksRef.get();
        // With no callbacks nothing is bound. run() still goes on to wait in waitForPendingBinds().
        if (callbacks != null) {
            // screenCount and screenIndexMap are handed to CellScoreComparator, which sets the
            // order of the snapshot.
            int screenCount = screenIndexMap.size();
            // This value is compared with screen positions from screenIndexMap when the app
            // widgets are split below.
            int currentScreen = callbacks.getWorkspaceCount();
            ArrayList<ItemInfo> orderedBindableItems = LauncherModel.postBindSnapshot(this.model);
            Collections.sort(orderedBindableItems, new CellScoreComparator(this, screenCount, screenIndexMap));
            // hotseat items are bound first
            ArrayList<ItemInfo> orderedBindableItemsCopy = new ArrayList<>();
            for (ItemInfo item : orderedBindableItems) {
                if (item.container == -101) {
                    // Adding each -101 item at index 0 reverses their sorted order. Sorted hotseat
                    // items A, B, C end up as C, B, A, ahead of everything else.
                    orderedBindableItemsCopy.add(0, item);
                } else {
                    orderedBindableItemsCopy.add(item);
                }
            }
            this.model.worker.post(new BindEndRunnable(this, callbacks));
            // Copying the list means the posted runnable keeps this order even if model.screens is
            // changed before it runs.
            ArrayList<IdHolder> screens = new ArrayList(this.model.screens);
            this.model.worker.post(new BindListRunnable(this, callbacks, screens));
            int N = orderedBindableItemsCopy.size();
            Log.d("HomeApp.Model", "bind workspace items, N = " + N);
            // Items are posted in chunks of six, each given the same list and its own offset. For
            // N = 14, the chunks are (0,6), (6,6) and (12,2).
            for (int i = 0; i < N; i += 6) {
                int chunkSize;
                if (i + 6 <= N) {
                    chunkSize = 6;
                } else {
                    chunkSize = N - i;
                }
                this.model.worker.post(new BindRangeMapRunnable(this, callbacks, orderedBindableItemsCopy, i, chunkSize, mayAddScreenMap));
            }
            // A copy of the folder map is posted, so later changes to containerById do not change
            // what this runnable sees.
            HashMap<Long, FlaggedItem> toRunnable = new HashMap(LauncherModel.containerById);
            this.model.worker.post(new BindMapRunnable(this, callbacks, toRunnable));
            N = LauncherModel.liveFolderItems.size();
            Log.d("HomeApp.Model", "bind inner widgets, N = " + N);
            for (int i = 0; i < N; i++) {
                CustomWidgetInfo widgetInfo = (CustomWidgetInfo) LauncherModel.liveFolderItems.get(i);
                this.model.worker.post(new BindItemRunnable(this, callbacks, widgetInfo));
            }
            // Inner widgets that failed placement are posted after every placed one.
            int M = this.model.bindingWidgets.size();
            for (int i = 0; i < M; i++) {
                CustomWidgetInfo widget = (CustomWidgetInfo) this.model.bindingWidgets.get(i);
                this.model.worker.post(new BindAppItemRunnable(this, callbacks, widget));
            }
            this.model.worker.post(new WidgetBindLogRunnable(this));
            N = LauncherModel.folderItems.size();
            // widgets of the current screen first, then the others
            for (int i = 0; i < N; i++) {
                AppWidgetItemInfo widgetInfoItem = (AppWidgetItemInfo) LauncherModel.folderItems.get(i);
                // Widgets on the screen at index currentScreen are posted before all other
                // widgets.
                if (Integer.valueOf(currentScreen).equals(screenIndexMap.get(widgetInfoItem.screen))) {
                    this.model.worker.post(new BindShortcutRunnable(this, callbacks, widgetInfoItem));
                }
            }
            for (int i = 0; i < N; i++) {
                AppWidgetItemInfo widgetInfoItem = (AppWidgetItemInfo) LauncherModel.folderItems.get(i);
                // This also covers widgets on may-add screens. Their ids are not in
                // screenIndexMap, so the lookup gives null and never equals currentScreen.
                if (!Integer.valueOf(currentScreen).equals(screenIndexMap.get(widgetInfoItem.screen))) {
                    this.model.worker.post(new BindFolderRunnable(this, callbacks, widgetInfoItem));
                }
            }
            N = LauncherModel.shortcutItems.size();
            Log.d("HomeApp.Model", "bind occupied items, size is " + N);
            for (int i = 0; i < N; i += 6) {
                int chunkSize;
                if (i + 6 <= N) {
                    chunkSize = 6;
                } else {
                    chunkSize = N - i;
                }
                // Unlike the first chunk loop, only the offset and size are passed, with no list.
                this.model.worker.post(new BindRangeRunnable(this, callbacks, i, chunkSize));
            }
            M = this.model.bindingFolders.size();
            for (int i = 0; i < M; i++) {
                // These are the app widgets that overlapped during loading. They are posted after
                // the placed widgets and the shortcut chunks.
                AppWidgetItemInfo folder = (AppWidgetItemInfo) this.model.bindingFolders.get(i);
                this.model.worker.post(new BindLiveFolderRunnable(this, callbacks, folder));
            }
            N = LauncherModel.downloadingItems.size();
            Log.d("HomeApp.Model", "bind extra items, size is " + N);
            for (int i = 0; i < N; i += 6) {
                int chunkSize;
                if (i + 6 <= N) {
                    chunkSize = 6;
                } else {
                    chunkSize = N - i;
                }
                this.model.worker.post(new BindRangeAltRunnable(this, callbacks, i, chunkSize));
            }
            if (this.model.replacedItems != null && this.model.replacedItems.size() > 0) {
                // The replaced items are copied into a new map and posted only when there is at
                // least one.
                HashMap<ShortcutInfo, ItemInfo> tempUpdateList = new HashMap(this.model.replacedItems);
                Log.d("HomeApp.check_downloads", "we begin load the update Download2Shortcut and the map is " + tempUpdateList);
                this.model.worker.post(new FlushMapRunnable(this, callbacks, tempUpdateList));
            }
            // The finishing runnable and the timing log are posted last, after every bind runnable
            // queued above.
            this.model.worker.post(new FinishBindRunnable(this, callbacks));
            this.model.worker.post(new LogBindTimeRunnable(this, t));
            return;
        }
        Log.w("HomeApp.Model", "LoaderTask running with no launcher");
    }

    /**
     * Returns the given callbacks only if this task has not been stopped and the model's current
     * callbacks are that same object. In every other case it returns null. The check runs under
     * model.lock. The warning is logged only when both the argument and the model's current
     * callbacks are null.
     */
    final ModelCallbacks getActiveCallbacks(ModelCallbacks callbacks) {
        ModelCallbacks activeCallbacks;
        synchronized (this.model.lock) {
            if (this.stopped) {
                activeCallbacks = null;
            } else if (this.model.callbacksRef == null) {
                activeCallbacks = null;
            } else {
                activeCallbacks = (ModelCallbacks) this.model.callbacksRef.get();
                if (activeCallbacks != callbacks) {
                    activeCallbacks = null;
                } else if (activeCallbacks == null) {
                    Log.w("HomeApp.Model", "no mCallbacks");
                    activeCallbacks = null;
                }
            }
        }
        return activeCallbacks;
    }

    final boolean isHighPriority() {
        return this.highPriority;
    }

    final boolean isDatasLoaded() {
        return this.datasLoaded;
    }

    public final void stop() {
        synchronized (this) {
            // Setting the flag under this monitor and notifying wakes a thread blocked in waitForPendingBinds().
            this.stopped = true;
            notify();
        }
    }

    @Override
    public final void run() {
        Log.d("HomeApp.Model", "LoadTask running......");
        synchronized (this.model.lock) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Setting thread priority to ");
            stringBuilder.append(this.highPriority ? "DEFAULT" : "BACKGROUND");
            Log.d("HomeApp.Model", stringBuilder.toString());
            // The priority applies to the thread running this method and is set back to default
            // before run() returns.
            Process.setThreadPriority(!this.highPriority ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        }
        this.datasLoaded = true;
        Log.d("HomeApp.Model", "loadDatas mDatasLoaded=" + this.model.loaderStopped);
        // This runnable is posted before any data has been read.
        this.model.worker.post(new NotifyCallbackRunnable(this));
        loadScreens();
        boolean cancelled = false;
        // When loaderStopped is already true, no items are loaded, and the binding below works on
        // what the model already holds.
        if (!this.model.loaderStopped) {
            loadWorkspace();
            synchronized (this) {
                // The check and setLoaderStopped happen under this object's monitor, so stop()
                // cannot set the flag between them. A stop during loading skips setLoaderStopped
                // and all binding.
                if (this.stopped) {
                    cancelled = true;
                } else {
                    LauncherModel.setLoaderStopped(this.model);
                }
            }
        }
        if (!cancelled) {
            Log.d("HomeApp.Model", "will bind items, mIsSceneLaunching = " + this.sceneLaunching);
            // In scene launch mode the model binds the scene instead of the workspace binding in
            // bindWorkspace().
            if (this.sceneLaunching) {
                LauncherModel.postIdleBind(this.model);
            } else {
                bindWorkspace();
            }
        }
        // The wait happens even after a cancellation or a scene bind. Because stop() sets stopped,
        // a stopped task does not block here.
        waitForPendingBinds();
        synchronized (this.model.lock) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }
        // Dropping the context here releases it once this pass is over.
        this.context = null;
        synchronized (this.model.lock) {
            // The loader is cleared only if the model still points to this task, so a newer loader
            // that has replaced it stays registered.
            if (this.model.loader == this) {
                LauncherModel.clearLoader(this.model);
            }
        }
    }
}
