/*
 * Update listener tied to one shortcut icon. It does nothing on each frame and never reads the
 * icon it holds.
 */
package com.vivo.launcher.spirit;

import android.animation.ValueAnimator;

final class ShortcutIconNoOpListener implements ValueAnimator.AnimatorUpdateListener {
  final ShortcutIcon icon;
  
  ShortcutIconNoOpListener(ShortcutIcon shortcutIcon)
  {
    icon = shortcutIcon;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
  }
}
