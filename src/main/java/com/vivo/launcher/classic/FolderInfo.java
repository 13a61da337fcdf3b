package com.vivo.launcher.classic;

/**
 * A pending app widget (item type 10) dropped from the widget menu.
 */
public class FolderInfo extends PendingItemInfo {
    public FolderInfo() {
        itemType = 10;
    }
}
