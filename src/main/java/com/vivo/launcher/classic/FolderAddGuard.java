/*
 * Toggles an item's editing state when it is selected. It refuses to switch a non-editing item on
 * once the window's item count reaches the folder's maximum, and shows a short toast with that
 * maximum instead.
 */
package com.vivo.launcher.classic;

import android.widget.Toast;

import com.vivo.launcher.R;

final class FolderAddGuard implements ItemSelectListener {
  final UserFolderEditWindow window;
  
  FolderAddGuard(UserFolderEditWindow paramUserFolderEditWindow) {
    this.window = paramUserFolderEditWindow;
  }
  
  public final void onItemSelected(EditableItemWrapper paramEditableItemWrapper) {
    // An item already in editing can still be toggled off when the folder is full, e.g. with max
    // 12 and itemCount 12 only unselected items are blocked.
    if ((!paramEditableItemWrapper.isEditing()) && (this.window.itemCount >= this.window.folderInfo.getMaxItems())) {
      String str = String.format(this.window.getResources().getString(R.string.folder_full_text), new Object[] { Integer.valueOf(this.window.folderInfo.getMaxItems()) });
      Toast.makeText(this.window.host.getHostContext(), str, Toast.LENGTH_SHORT).show();
      return;
    }
    paramEditableItemWrapper.toggleEditing();
  }
}
