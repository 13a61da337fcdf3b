/*
 * Turns each animated value into a Y-axis rotation of the icon. The Float value is taken as a
 * fraction of a full turn, so 0.25 gives 90 degrees.
 */
package com.vivo.launcher.spirit;

import android.animation.ValueAnimator;

final class ShortcutIconRotationListener implements ValueAnimator.AnimatorUpdateListener {
  final ShortcutIcon icon;
  
  ShortcutIconRotationListener(ShortcutIcon shortcutIcon)
  {
    icon = shortcutIcon;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    float f = 360.0F * ((Float)animator.getAnimatedValue()).floatValue();
    icon.setRotationY(f);
  }
}
