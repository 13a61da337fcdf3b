/*
 * Completes a backward screen switch in MultiscreenView when its ValueAnimator ends. It hides and
 * detaches the leaving screen, re-enables the current screen, zeroes both translations and clears
 * animating, so new switches and touches are accepted again.
 */
package com.evmerel.appstore.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MultiscreenAnimationEndListener extends AnimatorListenerAdapter {
    /**
     * 监听的目标平面容器。
     */
    final MultiscreenView multiscreenView;

    /**
     * 构造了平面容器的监听器。
     * @param multiscreenView 目标平面容器。
     */
    MultiscreenAnimationEndListener(MultiscreenView multiscreenView) {
        this.multiscreenView = multiscreenView;
    }

    /**
     * 动画结束后隐藏并移除离开的平面，恢复偏移量。
     * @param animator 当前执行的动画。
     */
    @Override
    public final void onAnimationEnd(Animator animator) {

        // The current screen is set VISIBLE again because the update listener only moved it.
        multiscreenView.leavingScreen.setVisibility(View.GONE);
        multiscreenView.currentScreen.setVisibility(View.VISIBLE);
        multiscreenView.currentScreen.setEnabled(true);

        // Translations go back to 0 so that a screen shown later starts at its laid-out position.
        multiscreenView.leavingScreen.setTranslationX(0.0f);
        multiscreenView.currentScreen.setTranslationX(0.0f);
        multiscreenView.removeView(multiscreenView.leavingScreen);
        multiscreenView.animating = false;
    }

}
