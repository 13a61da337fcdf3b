/*
 * Moves a view on each frame from the given offsets to its resting position, while growing and
 * fading it in. The animator's Float value drives scale and alpha directly and X translation
 * linearly. Y translation follows a decelerating curve.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class TranslateScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final UserFolderLayer layer;
  
  private final int offsetX;
  
  private final int offsetY;
  
  private final View view;
  
  /**
   * A factor of 0.8 decelerates a little more gently than the default of 1, and it shapes only the
   * Y motion.
   */
  DecelerateInterpolator interpolator = new DecelerateInterpolator(0.8F);
  
  TranslateScaleUpdateListener(UserFolderLayer paramUserFolderLayer, View paramView, int paramInt1, int paramInt2) {
    this.layer = paramUserFolderLayer;
    this.view = paramView;
    this.offsetX = paramInt1;
    this.offsetY = paramInt2;
  }
  
  public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
    float f1 = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    float f2 = this.interpolator.getInterpolation(f1);
    // At value 0 the view sits at the full offsets with scale and alpha 0. At value 1 both
    // translations are 0 and scale and alpha are full, e.g. offsetX 100 at 0.5 gives translation
    // 50.
    this.view.setTranslationX((1.0F - f1) * this.offsetX);
    this.view.setTranslationY((1.0F - f2) * this.offsetY);
    this.view.setScaleX(f1);
    this.view.setScaleY(f1);
    this.view.setAlpha(f1);
  }
}
