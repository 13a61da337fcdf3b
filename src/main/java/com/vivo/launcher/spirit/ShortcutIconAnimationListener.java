/*
 * Animation listener bound to one shortcut icon. Only the end of the animation acts on the icon,
 * while start and repeat do nothing.
 */
package com.vivo.launcher.spirit;

import android.view.View;
import android.view.animation.Animation;

final class ShortcutIconAnimationListener implements Animation.AnimationListener {
  final ShortcutIcon icon;
  
  ShortcutIconAnimationListener(ShortcutIcon shortcutIcon)
  {
    icon = shortcutIcon;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The folder icon view leaves the layout when the animation ends.
    icon.folderIconView.setVisibility(View.GONE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
