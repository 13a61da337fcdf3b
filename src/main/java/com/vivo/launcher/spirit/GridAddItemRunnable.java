/*
 * Posted by UserFolderInfo.addItem to add the item to the folder's grid view; the grid is checked
 * for null when the runnable runs, not when it is posted.
 */
package com.vivo.launcher.spirit;

final class GridAddItemRunnable implements Runnable {
    private final ShortcutInfo item;
    final UserFolderInfo folder;

    GridAddItemRunnable(UserFolderInfo folder, ShortcutInfo item) {
        this.folder = folder;
        this.item = item;
    }

    public final void run() {
        if(this.folder.gridView != null) {
            this.folder.gridView.addItem(this.item);
        }
    }
}
