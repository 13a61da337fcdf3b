package com.vivo.launcher.spirit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
    // The badge hidden at the start returns once rotation is reset, when it has a count to show.
    icon.updateNotificationVisibility(((ShortcutInfo) icon.itemInfo).hideNotification);
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    icon.pulsing = true;
    ((ShortcutInfo) icon.itemInfo).hasUpdate = false;
    icon.notificationView.setVisibility(View.GONE);
  }
}
