/*
 * Moves both screens on each frame of the backward switch animator in MultiscreenView. The
 * animated value runs from 0 to 1. The leaving screen slides right by its own width while the
 * current screen enters from the left.
 */
package com.evmerel.appstore.ui.base;

import android.animation.ValueAnimator;

final class MultiscreenAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 监听的目标平面容器。
     */
    final MultiscreenView multiscreenView;

    /**
     * 构造更新动画监听。
     * @param multiscreenView 监听的目标平面容器。
     */
    MultiscreenAnimatorUpdateListener(MultiscreenView multiscreenView) {
        this.multiscreenView = multiscreenView;
    }

    /**
     * 根据当前帧的进度，调整离开平面和进入平面的偏移量。
     * @param valueAnimator 当前执行的动画。
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float)valueAnimator.getAnimatedValue();

        multiscreenView.leavingScreen
            .setTranslationX(multiscreenView.leavingScreen.getMeasuredWidth() * value);

        // With a width of 720 and a value of 0.25, the leaving screen is at 180 and the current
        // screen at -540. At a value of 1 they end at 720 and 0.
        multiscreenView.currentScreen.setTranslationX(multiscreenView.currentScreen
                .getMeasuredWidth() * (value - 1.0f));
    }

}
