/*
 * Asks the edit screen passed at construction to refresh its items when run, and does nothing if
 * that screen was null.
 */
package com.vivo.launcher.classic;

final class FolderEditRunnable implements Runnable {
  final UserFolderEditWindow window;
  private final FolderEditScreen screen;
  
  FolderEditRunnable(UserFolderEditWindow paramUserFolderEditWindow, FolderEditScreen paramFolderEditScreen) {
    this.window = paramUserFolderEditWindow;
    this.screen = paramFolderEditScreen;
  }
  
  public final void run() {
    if (this.screen != null) {
      this.screen.refreshItems();
    }
  }
}
