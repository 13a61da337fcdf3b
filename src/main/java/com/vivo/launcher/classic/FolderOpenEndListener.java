/*
 * Handles the second stage of opening the folder, the fade-in started by FolderOpenListener. When
 * the fade ends it shows the screen indicator, clears busy, and tells the callback the folder
 * opened.
 */
package com.vivo.launcher.classic;

import android.view.View;
import android.view.animation.Animation;

final class FolderOpenEndListener implements Animation.AnimationListener {
  final FolderOpenListener owner;
  
  FolderOpenEndListener(FolderOpenListener paramFolderOpenListener) {
    this.owner = paramFolderOpenListener;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    this.owner.window.screenIndicator.setVisibility(View.VISIBLE);
    this.owner.window.busy = false;
    // The callback is optional, and the indicator and busy flag are updated even without it.
    if (this.owner.window.callback != null) {
      this.owner.window.callback.onFolderOpened();
    }
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
