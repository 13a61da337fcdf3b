/*
 * Adds the given item, cast to ShortcutInfo, to the grid view's folder when run, and only then
 * calls the view's static onItemAdded hook.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;

final class GridAddRunnable implements Runnable {
  final UserFolderGridView2 view;
  
  private final ItemInfo item;
  
  GridAddRunnable(UserFolderGridView2 paramUserFolderGridView2, ItemInfo paramItemInfo) {
    this.view = paramUserFolderGridView2;
    this.item = paramItemInfo;
  }
  
  public final void run() {
    // The cast throws ClassCastException if the item isn't a ShortcutInfo.
    this.view.folderInfo.addItem((ShortcutInfo)this.item);
    UserFolderGridView2.onItemAdded(this.view);
  }
}
