/*
 * After a shift animation ends, reinserts the dragged item at dragIndex and drops the list's last
 * entry. It then refreshes the adapter and asks the host to swap the dragged item with the drag
 * target.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;

final class ShiftBackListener implements Animation.AnimationListener {
  final ThumbnailPage page;
  
  ShiftBackListener(ThumbnailPage paramThumbnailPage) {
    this.page = paramThumbnailPage;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    this.page.items.add(this.page.dragIndex, this.page.draggedItem);
    // Removing the last entry after the insert keeps the list size unchanged, e.g. 9 items stay 9.
    this.page.items.remove(this.page.items.size() - 1);
    this.page.adapter.notifyDataSetChanged();
    this.page.host.swapThumbnailPosition(this.page.draggedItem, this.page.dragTarget, true);
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
