/*
 * Applies the animator's current Float value, on each frame, as both X and Y scale to an icon's
 * image and notification badge, and to the progress bar of download icons. The title is left
 * alone.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.ItemIcon;

final class IconScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final UserFolderGridView2 view;
  
  private final ItemIcon icon;
  
  IconScaleUpdateListener(UserFolderGridView2 paramUserFolderGridView2, ItemIcon paramItemIcon) {
    this.view = paramUserFolderGridView2;
    this.icon = paramItemIcon;
  }
  
  public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
    // The animator must produce Float values, e.g. 0.5 halves each part in both directions.
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.icon.iconView.setScaleX(f);
    this.icon.iconView.setScaleY(f);
    this.icon.notificationView.setScaleX(f);
    this.icon.notificationView.setScaleY(f);
    if ((this.icon instanceof DownloadAppIcon)) {
      View localView = ((DownloadAppIcon)this.icon).progressBar;
      localView.setScaleX(f);
      localView.setScaleY(f);
    }
  }
}
