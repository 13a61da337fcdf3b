/*
 * Posted by UserFolderInfo.addItemAt after inserting into the edit window; reloads that window on
 * the icon's thread.
 */
package com.vivo.launcher.spirit;

final class EditWindowRefreshAfterInsert implements Runnable {
    final UserFolderInfo folder;

    EditWindowRefreshAfterInsert(UserFolderInfo folder) {
        this.folder = folder;
    }

    public final void run() {
        this.folder.editWindow.reload();
    }
}
