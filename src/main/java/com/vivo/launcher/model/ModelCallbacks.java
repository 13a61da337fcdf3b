/*
 * Declares the calls through which launcher items reach their consumer: two size queries for
 * hotseat and workspace, bind calls for apps, folders, shortcuts, widgets, packages, pages and
 * download items, and start, end and finish notifications around binding. The collection
 * parameters are raw ArrayList and HashMap types with no element type, so callers and implementers
 * must agree on what they hold.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public interface ModelCallbacks {
    int getHotseatCount();
    int getWorkspaceCount();

    void bindAppsAdded(ArrayList apps);
    void bindAppsList(ArrayList apps);
    void bindAppsRemoved(ArrayList apps);
    void bindFolderAdded(AppWidgetItemInfo folderInfo);
    void bindFolderRemoved(CustomWidgetInfo userFolderInfo);
    void bindShortcuts(ArrayList shortcuts);
    void bindFolders(HashMap folders);
    void bindHotseat();
    /**
     * Besides the two counts, isItemBound and isLoadingComplete are the only methods that return a
     * value; every other call returns void.
     */
    boolean isItemBound(ItemInfo item);
    void bindItemAdded(DownloadInfo info);
    void bindItemUpdated(DownloadInfo info, int type);
    void bindItemsChanged(ArrayList items, boolean changed);
    void bindItemsRemoved(ArrayList removed, ArrayList addAnimated);
    void bindPackages(String[] packages);
    void bindPagedItems(ArrayList shortcuts, int page, int pageCount,
            HashMap folders);
    void bindWidgets(HashMap appWidgets);
    void bindWorkspaceEnd();
    void bindWorkspaceStart();
    boolean isLoadingComplete();
    void finishBindings();
}
