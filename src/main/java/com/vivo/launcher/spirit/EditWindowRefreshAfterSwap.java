/*
 * Posted by UserFolderInfo.replaceItem after the edit window swaps the pending item for the
 * installed one; reloads that window.
 */
package com.vivo.launcher.spirit;

final class EditWindowRefreshAfterSwap implements Runnable {
    final UserFolderInfo folder;

    EditWindowRefreshAfterSwap(UserFolderInfo folder) {
        this.folder = folder;
    }

    public final void run() {
        this.folder.editWindow.reload();
    }
}
