/*
 * When its animation ends, posts a PostRefreshRunnable to the thumbnail page. The preview removal
 * and the page refresh therefore run on a later pass of the page's message queue, not inside the
 * animation callback.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;

final class PostAnimationListener implements Animation.AnimationListener {
  final ThumbnailRemoveListener container;
  
  PostAnimationListener(ThumbnailRemoveListener paramThumbnailRemoveListener) {
    this.container = paramThumbnailRemoveListener;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    this.container.page.post(new PostRefreshRunnable(this));
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
