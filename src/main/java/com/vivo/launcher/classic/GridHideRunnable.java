/*
 * Drops any further queued runs of itself from the view, then animates the children only while the
 * view's animating flag is still set.
 */
package com.vivo.launcher.classic;

final class GridHideRunnable implements Runnable {
  final UserFolderGridView2 view;
  
  GridHideRunnable(UserFolderGridView2 paramUserFolderGridView2) {
    this.view = paramUserFolderGridView2;
  }
  
  public final void run() {
    this.view.removeCallbacks(this);
    if (this.view.animating) {
      this.view.animateChildren();
    }
  }
}
