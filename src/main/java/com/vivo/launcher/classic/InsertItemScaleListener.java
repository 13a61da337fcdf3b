/*
 * When the new item's scale-up ends, passes it and the add button item's position to the host's
 * addPreview. It then clears the item's animation, so later getView calls don't replay it.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;

final class InsertItemScaleListener implements Animation.AnimationListener {
  final InsertItemListener owner;
  
  InsertItemScaleListener(InsertItemListener paramInsertItemListener) {
    this.owner = paramInsertItemListener;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    // The position is read from addButtonItem even if that item was just removed from the list.
    this.owner.page.host.addPreview(this.owner.page.newItem, this.owner.page.addButtonItem.position);
    this.owner.page.newItem.animation = null;
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
