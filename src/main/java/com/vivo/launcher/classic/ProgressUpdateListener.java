/*
 * Stores the animator's Float value as the folder layer's animationProgress on each frame and
 * invalidates the layer, the same work LayerAlphaUpdateListener does.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final UserFolderLayer layer;
  
  ProgressUpdateListener(UserFolderLayer paramUserFolderLayer) {
    this.layer = paramUserFolderLayer;
  }
  
  public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
    this.layer.animationProgress = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.layer.invalidate();
  }
}
