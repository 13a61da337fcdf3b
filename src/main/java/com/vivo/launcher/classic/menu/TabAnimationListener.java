/*
 * Moves a tab menu handle's views from an animator's value on each frame: the tab container slides
 * from startA to 0, while the back button moves linearly from startB to endB.
 */
package com.vivo.launcher.classic.menu;

import android.animation.ValueAnimator;

final class TabAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final TabMenuHandle handle;
    private final float startA;
    private final int endB;
    private final float startB;

    TabAnimationListener(TabMenuHandle handle, float startA, int endB, float startB) {
        this.handle = handle;
        this.startA = startA;
        this.endB = endB;
        this.startB = startB;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        // The animator must produce Float values. Example: with percent 0.25 and startA 100, the
        // container sits at 75; with startB 0 and endB 40, the back button sits at 10.
        float percent = (Float)anim.getAnimatedValue();
        this.handle.tabContainer.setTranslationY(this.startA * (1.0F - percent));
        this.handle.backButton.setTranslationY(percent * (this.endB - this.startB) + this.startB);
    }
}
