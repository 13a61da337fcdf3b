/*
 * Handles the close animation of the folder edit window: the window is busy while the animation
 * runs, and at its end it is hidden, busy and shown are cleared, and editing is turned off.
 */
package com.vivo.launcher.classic;

import android.view.View;
import android.view.animation.Animation;

final class FolderCloseListener implements Animation.AnimationListener {
  final UserFolderEditWindow window;
  
  FolderCloseListener(UserFolderEditWindow paramUserFolderEditWindow) {
    this.window = paramUserFolderEditWindow;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    this.window.setVisibility(View.GONE);
    this.window.busy = false;
    this.window.shown = false;
    // The callback is optional, and the hide and the flag resets happen without it.
    if (this.window.callback != null) {
      this.window.callback.setEditable(false);
    }
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {
    this.window.busy = true;
  }
}
