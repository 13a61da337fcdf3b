/*
 * Makes the given child visible when run, and only after that calls the grid view's static
 * finishShowChild hook.
 */
package com.vivo.launcher.classic;

import android.view.View;

final class GridShowRunnable implements Runnable {
  final UserFolderGridView2 view;
  
  private final View child;
  
  GridShowRunnable(UserFolderGridView2 paramUserFolderGridView2, View paramView) {
    this.view = paramUserFolderGridView2;
    this.child = paramView;
  }
  
  public final void run() {
    this.child.setVisibility(View.VISIBLE);
    UserFolderGridView2.finishShowChild(this.view);
  }
}
