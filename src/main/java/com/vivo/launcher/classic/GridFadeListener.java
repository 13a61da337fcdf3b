package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Passes the events of a grid fade to the adapter base class. When showOnEnd is true, the end of
 * the fade also asks the grid view to start its animation if it is visible.
 */
final class GridFadeListener extends AnimatorListenerAdapter {
  final UserFolderGridView2 view;
  
  /**
   * Fixed at construction, it decides whether the end of the fade chains into the next animation.
   */
  private final boolean showOnEnd;
  
  GridFadeListener(UserFolderGridView2 paramUserFolderGridView2, boolean paramBoolean) {
    this.view = paramUserFolderGridView2;
    this.showOnEnd = paramBoolean;
  }
  
  public final void onAnimationEnd(Animator paramAnimator) {
    super.onAnimationEnd(paramAnimator);
    if (this.showOnEnd) {
      this.view.startAnimationIfVisible();
    }
  }
  
  public final void onAnimationStart(Animator paramAnimator) {
    super.onAnimationStart(paramAnimator);
  }
}
