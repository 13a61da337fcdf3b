package com.vivo.launcher.spirit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShortcutIconFlipListener extends AnimatorListenerAdapter {
  final ShortcutIcon icon;
  
  ShortcutIconFlipListener(ShortcutIcon shortcutIcon)
  {
    icon = shortcutIcon;
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    icon.setRotationY(0.0F);
    icon.pulsing = false;
    // 0 is View.VISIBLE; the badge hidden at the start returns once rotation is reset.
    icon.notificationView.setVisibility(0);
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    icon.pulsing = true;
    ((ShortcutInfo) icon.itemInfo).hasUpdate = false;
    icon.notificationView.setVisibility(8);
  }
}
