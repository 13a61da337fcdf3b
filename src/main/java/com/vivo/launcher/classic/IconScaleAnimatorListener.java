/*
 * Handles the start and end of an icon pop-in animation in the folder grid. On start the icon
 * becomes visible, with its image and notification badge scaled to zero and its title transparent.
 * On end all of these are reset to full scale and opacity. Download icons get the same treatment
 * for their progress bar, and IconScaleUpdateListener sets the same scales frame by frame.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.ItemIcon;

final class IconScaleAnimatorListener extends AnimatorListenerAdapter {
  final UserFolderGridView2 view;
  
  private final ItemIcon icon;
  
  IconScaleAnimatorListener(UserFolderGridView2 paramUserFolderGridView2, ItemIcon paramItemIcon) {
    this.view = paramUserFolderGridView2;
    this.icon = paramItemIcon;
  }
  
  /**
   * Animator also calls onAnimationEnd after a cancel, so these resets leave the icon fully shown
   * even if the animation stopped early.
   */
  public final void onAnimationEnd(Animator paramAnimator) {
    super.onAnimationEnd(paramAnimator);
    this.icon.iconView.setScaleX(1.0F);
    this.icon.iconView.setScaleY(1.0F);
    this.icon.notificationView.setScaleX(1.0F);
    this.icon.notificationView.setScaleY(1.0F);
    if ((this.icon instanceof DownloadAppIcon)) {
      View localView = ((DownloadAppIcon)this.icon).progressBar;
      localView.setScaleX(1.0F);
      localView.setScaleY(1.0F);
    }
    this.icon.titleView.setAlpha(1.0F);
  }
  
  /**
   * Zeroing the scales as the icon becomes visible keeps it from flashing at full size before the
   * first frame.
   */
  public final void onAnimationStart(Animator paramAnimator) {
    super.onAnimationStart(paramAnimator);
    this.icon.setVisibility(View.VISIBLE);
    this.icon.iconView.setScaleX(0.0F);
    this.icon.iconView.setScaleY(0.0F);
    this.icon.notificationView.setScaleX(0.0F);
    this.icon.notificationView.setScaleY(0.0F);
    if ((this.icon instanceof DownloadAppIcon)) {
      View localView = ((DownloadAppIcon)this.icon).progressBar;
      localView.setScaleX(0.0F);
      localView.setScaleY(0.0F);
    }
    // The title is never scaled: only its alpha is hidden here and restored at the end.
    this.icon.titleView.setAlpha(0.0F);
  }
}
