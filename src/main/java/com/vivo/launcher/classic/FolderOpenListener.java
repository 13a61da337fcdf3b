/*
 * Handles the first stage of opening the folder edit window. While the first animation runs, the
 * window is busy and its screen view and indicator are hidden. When it ends, the screen view fades
 * in over 300 ms, and FolderOpenEndListener finishes the sequence.
 */
package com.vivo.launcher.classic;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FolderOpenListener implements Animation.AnimationListener {
  final UserFolderEditWindow window;
  
  FolderOpenListener(UserFolderEditWindow paramUserFolderEditWindow) {
    this.window = paramUserFolderEditWindow;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    // busy stays true across both stages, because only the fade's end listener clears it.
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setDuration(300L);
    localAlphaAnimation.setAnimationListener(new FolderOpenEndListener(this));
    this.window.screenView.startAnimation(localAlphaAnimation);
    // The view is made visible right after the fade starts, so it appears from alpha 0 rather than
    // popping in.
    this.window.screenView.setVisibility(View.VISIBLE);
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {
    this.window.busy = true;
    this.window.screenView.setVisibility(View.GONE);
    this.window.screenIndicator.setVisibility(View.GONE);
  }
}
