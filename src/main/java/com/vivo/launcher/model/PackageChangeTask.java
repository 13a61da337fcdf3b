/*
 * Applies a package event to the workspace app list and posts the resulting UI binds to the
 * model's worker. run first picks a workspace operation by action, which fills the workspace's
 * added, removed, updated, pending, downloading and deferred collections. It then swaps each
 * non-empty collection for a fresh one and works on the old lists locally. Added shortcuts are
 * sorted and placed on the desktop, the hotseat or a folder where possible; the rest are queued as
 * items missing a position. Every UI change goes through small Runnable tasks that keep this task
 * as owner and may read its action, mode or packageNames when they run.
 */
package com.vivo.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.vivo.launcher.AllAppList;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.theme.ThemeComponentInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

final class PackageChangeTask implements Runnable {
    /**
     * Selects the workspace operation in run; values 1 to 13 are handled, and any other value
     * makes run return after clearing the workspace collections, without binding anything.
     */
    int action;
    Context context;
    final LauncherModel model;
    /**
     * Read by case 11 and by UpdateItemTask; the four-argument constructor sets 1000.
     */
    int mode;
    /**
     * Must be non-empty for run to do anything, except for action 6; BindPackageNamesTask also
     * reads it when it runs.
     */
    String[] packageNames;

    public PackageChangeTask(LauncherModel launcherModel, int action, String[] packageNames, Context context) {
        this(launcherModel, action, packageNames, context, 1000);
    }

    public PackageChangeTask(LauncherModel launcherModel, int action, String[] packageNames, Context context, int mode) {
        this.model = launcherModel;
        this.action = action;
        this.packageNames = packageNames;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Action 6 needs no packages, so it passes this check even with a null or empty array; it
        // returns at its case, before the logging loop that iterates packageNames.
        if ((this.packageNames != null && this.packageNames.length != 0) || this.action == 6) {
            // A null callbacksRef and a null result from its get both mean there is no receiver.
            ModelCallbacks modelCallbacks = this.model.callbacksRef != null ? (ModelCallbacks) this.model.callbacksRef.get() : null;
            if (modelCallbacks == null) {
                Log.w("vivoLauncher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
                // With no receiver nothing is bound, and the loader is stopped before any
                // workspace list is touched.
                this.model.stopLoader();
                return;
            }
            // These four are emptied so the counts and binds below reflect only this run;
            // downloadingInstalls and deferredApps are not cleared here and keep whatever earlier
            // operations, such as action 12, left in them.
            this.model.workspace.addedShortcuts.clear();
            this.model.workspace.removedShortcuts.clear();
            this.model.workspace.updatedShortcuts.clear();
            this.model.workspace.pendingMap.clear();
            switch (this.action) {
                case 1:
                case 4:
                    for (String packageName : this.packageNames) {
                        this.model.workspace.addPackage(this.context, packageName);
                    }
                    break;
                case 2:
                case 7:
                case 8:
                    for (String packageName : this.packageNames) {
                        this.model.workspace.updatePackage(this.context, packageName);
                    }
                    break;
                case 3:
                case 5:
                    for (String packageName : this.packageNames) {
                        AllAppList workspace = this.model.workspace;
                        Context context = this.context;
                        workspace.removePackage(packageName);
                    }
                    break;
                case 6:
                    // Action 6 only finishes binding; returning here skips all the collecting and
                    // binding below.
                    this.model.worker.post(new FinishBindTask(this, modelCallbacks));
                    return;
                case 9:
                    for (String packageName : this.packageNames) {
                        this.model.workspace.queueDownload(this.context, packageName, modelCallbacks);
                    }
                    break;
                case 10:
                    for (String packageName : this.packageNames) {
                        AllAppList workspace2 = this.model.workspace;
                        Context context2 = this.context;
                        workspace2.deferPackage(packageName);
                    }
                    break;
                // Packages with no pending install are skipped; later packages in the array are
                // still handled.
                case 11:
                    Log.d("vivoLauncher.Model", "beging change the status");
                    for (String packageName : this.packageNames) {
                        DownloadInfo downloadInfo = this.model.workspace.findPendingInstall(packageName);
                        if (downloadInfo != null) {
                            // Modes 3 and 0 give the entry a placeholder intent when it has none
                            // and then defer the package; any other mode binds an in-place update
                            // with the entry and the mode.
                            if (this.mode == 3 || this.mode == 0) {
                                if (downloadInfo.intent == null) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(packageName, "downloadapp"));
                                    downloadInfo.intent = intent;
                                }
                                AllAppList workspace3 = this.model.workspace;
                                Context context3 = this.context;
                                workspace3.deferPackage(packageName);
                            } else {
                                this.model.worker.post(new UpdateItemTask(this, modelCallbacks, downloadInfo));
                            }
                        } else {
                            continue;
                        }
                    }
                    break;
                case 12:
                    Log.d("stop", "begin stop");
                    // Action 12 moves every pending install into deferredApps and empties
                    // pendingInstalls, so those entries are reported below as removed items.
                    AllAppList workspace4 = this.model.workspace;
                    workspace4.deferredApps.addAll(workspace4.pendingInstalls);
                    workspace4.pendingInstalls.clear();
                    break;
                case 13:
                    // Unlike action 6, action 13 posts its task and still goes on to the
                    // collection step.
                    this.model.worker.post(new ClearPendingTask(this, modelCallbacks));
                    break;
                default:
                    return;
            }
            Log.d("vivoLauncher.Model", "package changed operation is " + this.action);
            Log.d("vivoLauncher.Model", "packages: \n ");
            for (String str : this.packageNames) {
                Log.d("vivoLauncher.Model", "packageName " + str + "\n");
            }
            Log.d("vivoLauncher.Model", "added item size is " + this.model.workspace.addedShortcuts.size());
            Log.d("vivoLauncher.Model", "removed item size is " + this.model.workspace.removedShortcuts.size());
            Log.d("vivoLauncher.Model", "modified item size is " + this.model.workspace.updatedShortcuts.size());
            Log.d("vivoLauncher.Model", "download added item size is " + this.model.workspace.downloadingInstalls.size());
            Log.d("vivoLauncher.Model", "download replaced item size is " + this.model.workspace.pendingMap.size());
            Log.d("vivoLauncher.Model", "download removed item size is " + this.model.workspace.deferredApps.size());
            ArrayList added = null;
            ArrayList removed = null;
            HashMap replaced = null;
            ArrayList changed = null;
            // Each non-empty workspace collection is swapped for a new one while the old object is
            // kept here, so the tasks posted below hold lists that later workspace operations no
            // longer change.
            if (this.model.workspace.addedShortcuts.size() > 0) {
                added = this.model.workspace.addedShortcuts;
                this.model.workspace.addedShortcuts = new ArrayList();
                // changed is a separate copy of the added shortcuts that later also gets the
                // replaced entries; BindAddedItemsTask receives it.
                changed = new ArrayList();
                changed.addAll(added);
            }
            if (this.model.workspace.removedShortcuts.size() > 0) {
                removed = this.model.workspace.removedShortcuts;
                this.model.workspace.removedShortcuts = new ArrayList();
            }
            ArrayList modified;
            if (this.model.workspace.updatedShortcuts.size() > 0) {
                modified = this.model.workspace.updatedShortcuts;
                this.model.workspace.updatedShortcuts = new ArrayList();
            } else {
                modified = null;
            }
            if (this.model.workspace.pendingMap.size() > 0) {
                replaced = this.model.workspace.pendingMap;
                this.model.workspace.pendingMap = new HashMap();
                if (changed == null) {
                    changed = new ArrayList();
                }
                changed.addAll(replaced.values());
            }
            // Download entries join added after changed was built, so they go through placement
            // below but are not part of the changed list.
            if (this.model.workspace.downloadingInstalls.size() > 0) {
                if (added == null) {
                    added = new ArrayList();
                }
                added.addAll(this.model.workspace.downloadingInstalls);
                this.model.workspace.downloadingInstalls = new ArrayList();
            }
            // Deferred apps are reported as removals together with removed shortcuts.
            if (this.model.workspace.deferredApps.size() > 0) {
                if (removed == null) {
                    removed = new ArrayList();
                }
                removed.addAll(this.model.workspace.deferredApps);
                this.model.workspace.deferredApps = new ArrayList();
            }
            // Bind tasks are posted in this order: replaced, changed, added chunks,
            // missing-position chunks, folders, modified, removed and package names.
            if (replaced != null && replaced.size() > 0) {
                for (ShortcutInfo shortcutInfo : (Collection<ShortcutInfo>) replaced.values()) {
                    // Entries with itemId -1 are not registered by id here; entries with a real id
                    // replace their old entry in itemsById.
                    if (shortcutInfo.itemId != -1L) {
                        LauncherModel.itemsById.put(shortcutInfo.itemId, shortcutInfo);
                    }
                }
                HashMap replacedCopy = new HashMap(replaced);
                this.model.worker.post(new BindUpdatedItemsTask(this, modelCallbacks, replacedCopy));
            }
            if (changed != null && changed.size() > 0) {
                // The list is sorted before it is copied, so the bound list follows
                // alphabeticalComparator order.
                Collections.sort(changed, LauncherModel.alphabeticalComparator);
                ArrayList changedCopy = new ArrayList(changed);
                this.model.worker.post(new BindAddedItemsTask(this, modelCallbacks, changedCopy));
            }
            if (added != null) {
                // Sorting first makes addedFinal and missingPosition, and so every chunk, follow
                // alphabeticalComparator order.
                Collections.sort(added, LauncherModel.alphabeticalComparator);
                ArrayList createdFolders = new ArrayList();
                ArrayList missingPosition = new ArrayList();
                ArrayList addedFinal = new ArrayList();
                // Hotseat occupancy is read once and then counted up locally, so items in one
                // batch see each other's placements.
                int hotseatCount = modelCallbacks.getHotseatCount();
                for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) added) {
                    // An itemId of -1 also puts the item into LauncherModel.downloadingItems.
                    if (shortcutInfo.itemId == -1L) {
                        LauncherModel.downloadingItems.add(shortcutInfo);
                    }
                    int container = (int) shortcutInfo.container;
                    switch (container) {
                        case -111:
                        case -100:
                            // For containers -111 and -100 the stored position is kept for action
                            // 4 or when the callbacks report the item as bound; otherwise the
                            // position is reset and the item goes to missingPosition.
                            if (this.action == 4 || modelCallbacks.isItemBound(shortcutInfo)) {
                                addedFinal.add(shortcutInfo);
                                LauncherModel.appItems.add(shortcutInfo);
                                break;
                            }
                            shortcutInfo.resetPosition();
                            missingPosition.add(shortcutInfo);
                            break;
                        case -102:
                            // Container -102 items always go to missingPosition, but unlike the
                            // other cases they keep their stored position.
                            missingPosition.add(shortcutInfo);
                            break;
                        case -101:
                            // The hotseat holds at most five items
                            if (hotseatCount >= 5) {
                                shortcutInfo.resetPosition();
                                missingPosition.add(shortcutInfo);
                                break;
                            }
                            hotseatCount++;
                            addedFinal.add(shortcutInfo);
                            LauncherModel.appItems.add(shortcutInfo);
                            break;
                        default:
                            // Non-negative containers are folder ids; an item that cannot be put
                            // into a folder is reset and sent to missingPosition.
                            if (container >= 0) {
                                boolean placed;
                                UserFolderInfo userFolderInfo = (UserFolderInfo) LauncherModel.containerById.get(shortcutInfo.container);
                                if (userFolderInfo != null) {
                                    // A folder created earlier in this same loop is already in
                                    // containerById, so later items for it take this branch and
                                    // are checked with isFull.
                                    if (!userFolderInfo.isFull()) {
                                        userFolderInfo.addItem(shortcutInfo);
                                        placed = true;
                                    } else {
                                        placed = false;
                                    }
                                } else {
                                    // The folder is not loaded yet; read it from the database
                                    Cursor query = this.context.getContentResolver().query(FavoritesColumns.getItemUri(shortcutInfo.container), LauncherModel.itemColumns, null, null, null);
                                    // Only the first row is read; a null or empty cursor, or a row
                                    // whose column 10 is not 40, leaves the item unplaced.
                                    if (query != null && query.getCount() != 0) {
                                        query.moveToFirst();
                                        if (query.getInt(10) == 40) {
                                            Log.d("vivoLauncher.Model", "create folder when add shortcut");
                                            // Columns are read by position in
                                            // LauncherModel.itemColumns: 0 for the id, 1 for the
                                            // title, 3 for the container, 4 for the screen, 5 for
                                            // cellX and 6 for cellY.
                                            long folderId = query.getLong(0);
                                            UserFolderInfo newFolder = new UserFolderInfo();
                                            newFolder.itemId = folderId;
                                            newFolder.title = query.getString(1);
                                            newFolder.container = query.getInt(3);
                                            newFolder.screen = query.getInt(4);
                                            newFolder.cellX = query.getInt(5);
                                            newFolder.cellY = query.getInt(6);
                                            // The new folder joins appItems only when its
                                            // container is -111, -101 or -100.
                                            switch ((int) newFolder.container) {
                                                case -111:
                                                case -101:
                                                case -100:
                                                    LauncherModel.appItems.add(newFolder);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // The folder is registered in both maps before the
                                            // item is added, so later shortcuts in this batch can
                                            // find it.
                                            LauncherModel.containerById.put(newFolder.itemId, newFolder);
                                            LauncherModel.itemsById.put(newFolder.itemId, newFolder);
                                            createdFolders.add(newFolder);
                                            newFolder.addItem(shortcutInfo);
                                            placed = true;
                                        } else {
                                            placed = false;
                                        }
                                    } else {
                                        placed = false;
                                    }
                                    // The cursor is closed whether or not a folder was made.
                                    if (query != null) {
                                        query.close();
                                    }
                                }
                                if (!placed) {
                                    shortcutInfo.resetPosition();
                                    missingPosition.add(shortcutInfo);
                                }
                            }
                            break;
                    }
                    // Every added item, placed or not, is stored in itemsById under its itemId.
                    LauncherModel.itemsById.put(shortcutInfo.itemId, shortcutInfo);
                }
                int folderCount = createdFolders.size();
                Log.d("vivoLauncher.Model", "packages changed, create " + createdFolders.size() + " folders");
                if (folderCount != 0) {
                    for (UserFolderInfo folder : (ArrayList<UserFolderInfo>) createdFolders) {
                        // A created folder with no items is removed from containerById, appItems
                        // and itemsById and is not counted in folderCount.
                        if (folder.items.size() == 0) {
                            Log.d("vivoLauncher.Model", "packages changed, empty folder id is " + folder.itemId);
                            LauncherModel.containerById.remove(Long.valueOf(folder.itemId));
                            LauncherModel.appItems.remove(folder);
                            LauncherModel.itemsById.remove(Long.valueOf(folder.itemId));
                            folderCount--;
                            continue;
                        }
                        // Non-empty new folders are appended after the shortcuts, so they are
                        // bound in the same chunks.
                        addedFinal.add(folder);
                    }
                    createdFolders.clear();
                }
                int addedCount = addedFinal.size();
                Log.d("vivoLauncher.Model", "packages changed, added size is  " + addedCount);
                if (addedCount > 0) {
                    HashMap screenOrders = new HashMap();
                    // Only action 4 loads a map from screen id to screen_order out of the
                    // screens_unavailable settings; other actions pass an empty map.
                    if (this.action == 4) {
                        Cursor query2 = this.context.getContentResolver().query(LauncherUris.buildSettingsUri("screens_unavailable"), null, null, null, null);
                        if (query2 != null) {
                            int columnIndex = query2.getColumnIndex("_id");
                            int columnIndex2 = query2.getColumnIndex("screen_order");
                            while (query2.moveToNext()) {
                                screenOrders.put(query2.getLong(columnIndex), query2.getInt(columnIndex2));
                            }
                            query2.close();
                        }
                    }
                    // Bind in chunks of six items
                    for (int start = 0; start < addedCount; start += 6) {
                        // With 14 items the chunks start at 0, 6 and 12 with sizes 6, 6 and 2; all
                        // of them share addedFinal and screenOrders.
                        int chunkSize = start + 6 <= addedCount ? 6 : addedCount - start;
                        this.model.worker.post(new BindAddedChunkTask(this, modelCallbacks, addedFinal, start, chunkSize, screenOrders));
                    }
                }
                int missingCount = missingPosition.size();
                Log.d("vivoLauncher.Model", "packages changed, item that missed position size is  " + missingCount);
                if (missingCount > 0) {
                    for (int start = 0; start < missingCount; start += 6) {
                        // The slicing is the same as above, but without a position map; all these
                        // chunks share missingPosition.
                        int chunkSize = start + 6 <= missingCount ? 6 : missingCount - start;
                        this.model.worker.post(new BindMissingPositionChunkTask(this, modelCallbacks, missingPosition, start, chunkSize));
                    }
                }
                // folderCount counts only the non-empty created folders; when any remain, the
                // whole containerById map is bound.
                if (folderCount > 0) {
                    Log.d("vivoLauncher.Model", "packages changed, " + folderCount + " folders added finally");
                    this.model.worker.post(new BindFoldersTask(this, modelCallbacks));
                }
            }
            // modified is the list swapped out of updatedShortcuts, so BindModifiedItemsTask may
            // clear it.
            if (modified != null && modified.size() > 0) {
                this.model.worker.post(new BindModifiedItemsTask(this, modelCallbacks, modified));
            }
            if (removed != null && removed.size() > 0) {
                // Before the removal is bound, each item leaves downloadingItems, and when it has
                // theme info, its component key is dropped from the model.
                for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) removed) {
                    LauncherModel.downloadingItems.remove(shortcutInfo);
                    ThemeComponentInfo themeComponentInfo = shortcutInfo.themeInfo;
                    if (themeComponentInfo != null) {
                        LauncherModel.removeComponentForKey(themeComponentInfo.getKey());
                    }
                }
                this.model.worker.post(new RemoveItemsTask(this, modelCallbacks, removed));
            }
            // Only action 3 also binds the package names; action 5, the other removal, is marked
            // instead by the flag in RemoveItemsTask.
            if (this.action == 3) {
                this.model.worker.post(new BindPackageNamesTask(this, modelCallbacks));
            }
        }
    }
}
