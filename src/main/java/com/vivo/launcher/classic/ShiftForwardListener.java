/*
 * After a shift animation ends, reinserts the dragged item and removes the first entry. It then
 * refreshes the adapter and asks the host to swap the dragged item with the drag target.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;

final class ShiftForwardListener implements Animation.AnimationListener {
  final ThumbnailPage page;
  
  ShiftForwardListener(ThumbnailPage paramThumbnailPage) {
    this.page = paramThumbnailPage;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    // The insert goes to dragIndex + 1 because removing entry 0 afterwards shifts everything left,
    // which lands the item at dragIndex.
    this.page.items.add(this.page.dragIndex + 1, this.page.draggedItem);
    this.page.items.remove(0);
    this.page.adapter.notifyDataSetChanged();
    this.page.host.swapThumbnailPosition(this.page.draggedItem, this.page.dragTarget, true);
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
