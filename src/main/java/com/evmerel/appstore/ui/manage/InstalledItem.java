package com.evmerel.appstore.ui.manage;

import com.evmerel.appstore.download.DownloadItemInfo;

/**
 * A view item data which holds the download item.
 */
public final class InstalledItem {

    /**
     * The download item.
     */
    public DownloadItemInfo info;

    /**
     * The list header.
     */
    public String title;

    /**
     * The download item state type: 0 for a header, 1 installing, 2 installed in phone,
     * 3 installed on sdcard, 4 install failed, 5 movable to the sdcard.
     */
    public int type;

    /**
     * The list refers to.
     */
    final InstalledListView listView;

    /**
     * Creates a new InstalledItem.
     *
     * @param listView The list view.
     */
    public InstalledItem(InstalledListView listView) {
        this.listView = listView;
        // Type -1 matches no case in InstalledLoadTask, so an item whose status is left unmapped
        // never reaches a list.
        type = -1;
        info = null;
        title = null;
    }
}
