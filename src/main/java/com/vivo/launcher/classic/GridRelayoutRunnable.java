/*
 * Lays the grid view's children out again, through its static relayoutChildren helper, when run.
 */
package com.vivo.launcher.classic;

final class GridRelayoutRunnable implements Runnable {
  final UserFolderGridView2 view;
  
  GridRelayoutRunnable(UserFolderGridView2 paramUserFolderGridView2) {
    this.view = paramUserFolderGridView2;
  }
  
  public final void run() {
    UserFolderGridView2.relayoutChildren(this.view);
  }
}
