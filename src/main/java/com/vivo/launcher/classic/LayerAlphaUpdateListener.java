/*
 * Copies the animator's Float value into the folder layer's animationProgress on each frame, and
 * invalidates the layer so its next draw uses the new progress.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class LayerAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final UserFolderLayer layer;
  
  LayerAlphaUpdateListener(UserFolderLayer paramUserFolderLayer) {
    this.layer = paramUserFolderLayer;
  }
  
  public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
    this.layer.animationProgress = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.layer.invalidate();
  }
}
