/*
 * Lists the calls through which the folder edit window reports opening, closing, animating and
 * editable state.
 */
package com.vivo.launcher.classic;

interface FolderEditCallback {
  void onFolderClosed();
  
  void onFolderOpened();
  
  void setAnimating(boolean paramBoolean);
  
  void setEditable(boolean paramBoolean);
}
