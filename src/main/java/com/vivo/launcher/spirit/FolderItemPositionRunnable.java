/*
 * Posted by UserFolderInfo after its item list changes: redraws the folder preview, then animates
 * the preview cell at index if the index lies below UserFolderIcon.itemCapacity.
 */
package com.vivo.launcher.spirit;

final class FolderItemPositionRunnable implements Runnable {
    final UserFolderInfo folder;
    private int index;

    public FolderItemPositionRunnable(UserFolderInfo folder, int index) {
        this.folder = folder;
        this.index = -1;
        this.index = index;
    }

    public final void run() {
        this.folder.folderIcon.refreshPreview();
        if(this.index < UserFolderIcon.itemCapacity) {
            this.folder.folderIcon.animateChildAt(this.index);
        }
    }
}
