/*
 * Calls ThumbnailPage.refreshPageState on its page when an animation ends, and ignores the start
 * and repeat events.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;

final class ThumbnailRefreshListener implements Animation.AnimationListener {
  final ThumbnailPage page;
  
  ThumbnailRefreshListener(ThumbnailPage paramThumbnailPage) {
    this.page = paramThumbnailPage;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    ThumbnailPage.refreshPageState(this.page);
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
