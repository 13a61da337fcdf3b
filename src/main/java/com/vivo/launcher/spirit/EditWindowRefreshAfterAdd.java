/*
 * Posted by UserFolderInfo.addItem once the edit window holds the new item; reloads that window on
 * the icon's thread.
 */
package com.vivo.launcher.spirit;

final class EditWindowRefreshAfterAdd implements Runnable {
    final UserFolderInfo folder;

    EditWindowRefreshAfterAdd(UserFolderInfo folder) {
        this.folder = folder;
    }

    public final void run() {
        this.folder.editWindow.reload();
    }
}
