/*
 * When the first animation ends, creates a thumbnail entry with page id -1 and a 300 ms scale-up
 * from its center. It inserts the entry just before the add button in the page's list, or at the
 * end if the button is absent, then refreshes the adapter. InsertItemScaleListener finishes the
 * insert when the scale-up ends.
 */
package com.vivo.launcher.classic;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class InsertItemListener implements Animation.AnimationListener {
  final ThumbnailPage page;
  
  InsertItemListener(ThumbnailPage paramThumbnailPage) {
    this.page = paramThumbnailPage;
  }
  
  public final void onAnimationEnd(Animation paramAnimation) {
    ThumbnailData localThumbnailData = new ThumbnailData(3);
    localThumbnailData.pageId = -1L;
    // The relative-to-self pivot of 0.5, 0.5 grows the item from its center, from zero to full
    // size.
    localThumbnailData.animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
    localThumbnailData.animation.setAnimationListener(new InsertItemScaleListener(this));
    localThumbnailData.animation.setDuration(300L);
    // newItem is kept on the page so that the scale listener can hand it to the host.
    this.page.newItem = localThumbnailData;
    int j = this.page.items.indexOf(this.page.addButtonItem);
    if (j < 0) {
      this.page.items.add(localThumbnailData);
    } else {
      this.page.items.add(j, localThumbnailData);
    }
    // When the button was at index 8, the new item takes that slot and the button is dropped, e.g.
    // 8 entries plus the button become 9 entries without it.
    if (j == 8) {
      this.page.items.remove(this.page.addButtonItem);
    }
    this.page.adapter.notifyDataSetChanged();
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
