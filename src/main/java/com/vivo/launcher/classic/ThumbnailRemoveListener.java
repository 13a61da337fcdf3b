/*
 * Once an item's removal animation ends, slides the later visible items into their new places and
 * removes the item from the list. An incoming item, if any, is added at the end.
 */
package com.vivo.launcher.classic;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ThumbnailRemoveListener implements Animation.AnimationListener {
    final ThumbnailPage page;

    ThumbnailRemoveListener(ThumbnailPage page) {
        this.page = page;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int removeIndex = page.items.indexOf(page.removingItem);
        int lastVisibleIndex = page.getChildCount() - 1;
        // Turns the adapter position into a child index; for example, removeIndex 5 with first
        // visible 3 gives child 2.
        int i = removeIndex - page.getFirstVisiblePosition();
        Animation anim = null;
        while (i < lastVisibleIndex) {
            View current = page.getChildAt(i);
            View next = page.getChildAt(i + 1);
            int translateX = next.getLeft() - current.getLeft();
            int translateY = next.getTop() - current.getTop();
            // Each following item starts offset by the gap to the item before it and slides back
            // to 0. The animation is stored on its data for when the views are rebuilt.
            anim = new TranslateAnimation(translateX, 0, translateY, 0);
            anim.setDuration(300);
            ((ThumbnailData) next.getTag()).animation = anim;
            i++;
        }

        if (page.incomingItem != null) {
            anim =
                    new TranslateAnimation(
                            page.removingItem.itemView.getWidth(), 0, -page.removingItem.itemView.getHeight() * 3, 0);
            anim.setDuration(300);
            page.incomingItem.animation = anim;
            // Appending before the removal below keeps removeIndex pointing at the removed item.
            page.items.add(page.incomingItem);
        }

        page.items.remove(removeIndex);
        page.adapter.notifyDataSetChanged();
        // Only the last animation created gets the listener, the incoming item's if there is one.
        // If none was created, the owner is told at once.
        if (anim != null) {
            anim.setAnimationListener(new PostAnimationListener(this));
        } else {
            page.listener.onItemRemoved(page.removingItem);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
