/*
 * Rewrites the finish button text of the folder edit window for message what 1, from the
 * editButtonText format with the item count and the folder's maximum, and ignores all other
 * messages.
 */
package com.vivo.launcher.classic;

import android.os.Handler;
import android.os.Message;

final class FolderTitleHandler extends Handler {
  final UserFolderEditWindow window;
  
  FolderTitleHandler(UserFolderEditWindow userFolderEditWindow) {
    this.window = userFolderEditWindow;
  }
  
  public final void handleMessage(Message message) {
    switch (message.what) {
      default:
        return;
      case 1:
        break;
    }
    // This step is skipped when no folder is attached, e.g. count 5 and max 12 fill the format's
    // two integer slots in that order.
    if (this.window.folderInfo != null) {
      String string = String.format(this.window.editButtonText, new Object[] { Integer.valueOf(this.window.itemCount), Integer.valueOf(this.window.folderInfo.getMaxItems()) });
      this.window.finishButton.setText(string);
    }
  }
}
