/*
 * On each animation frame, tweens the drag layer's content view between two rects. Scale follows
 * the raw animated fraction linearly, while optional alpha and motion interpolators shape opacity
 * and position, and a null interpolator means linear. The dragged view only supplies its measured
 * size, which corrects the start position for the initial scale. Position is then offset by the
 * content view's scroll and, when an offset view is set, horizontally by the layer's offset minus
 * that view's scroll.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Interpolator;

final class DragViewTweenListener implements ValueAnimator.AnimatorUpdateListener {
    private final float mEndAlpha;
    final DragLayer mLayer;
    private final Rect mStartRect;
    private final float mStartAlpha;
    private final Interpolator mMotionInterpolator;
    private final float mInitialScaleX;
    private final float mScaleParam;
    private final float mInitialScaleY;
    private final float mFinalScaleX;

	private final DragView mDragView;
    private final Interpolator mAlphaInterpolator;
    private final Rect mEndRect;
    private final float mFinalScaleY;

    DragViewTweenListener(DragLayer dragLayer, DragView dragView,
            Interpolator alphaInterpolator, Interpolator motionInterpolator, float scaleParam,
            float finalScale, float finalScaleY, float initialAlpha, float finalAlpha,
            Rect startRect, Rect endRect) {
        mLayer = dragLayer;
        mDragView = dragView;
        mAlphaInterpolator = alphaInterpolator;
        mMotionInterpolator = motionInterpolator;
        mInitialScaleX = 1.0f;
        mScaleParam = scaleParam;
        mInitialScaleY = 1.0f;
        mFinalScaleX = finalScale;
        mFinalScaleY = finalScaleY;
        mStartAlpha = initialAlpha;
        mEndAlpha = finalAlpha;
        mStartRect = startRect;
        mEndRect = endRect;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        final float progress = ((Float) animation.getAnimatedValue()).floatValue();
        int width = mDragView.getMeasuredWidth();
        int height = mDragView.getMeasuredHeight();
        float alphaProgress = (float) (mAlphaInterpolator == null ? progress :  mAlphaInterpolator.getInterpolation(progress));
        float motionProgress = (float) (mMotionInterpolator == null ? progress :  mMotionInterpolator.getInterpolation(progress));

        // Both initial scales are 1, so scale starts at scaleParam and reaches the final scales at
        // fraction 1.
        float initScaleX = mInitialScaleX * mScaleParam;
        float initScaleY = mInitialScaleY * mScaleParam;

        float scaleX = progress * mFinalScaleX + (1 - progress) * initScaleX;
        float scaleY = progress * mFinalScaleY + (1 - progress) * initScaleY;
        // Alpha equals the finalAlpha argument at alpha progress 0 and initialAlpha at 1.
        float alpha = mStartAlpha * alphaProgress + (1 - alphaProgress) * mEndAlpha;

        // Shifts the start by half the extra size from the initial scale; width 100 at scaleParam
        // 1.2 starts 10 pixels right of the start rect's left.
        float fromX = mStartRect.left + (width * (initScaleX - 1) / 2.0f);
        float fromY = mStartRect.top + (height * (initScaleY - 1) / 2.0f);

        // Actually distribute progress
        int x = (int) (fromX + Math.round((mEndRect.left - fromX) * motionProgress));
        // Same as x; for example, fromY 10 to an end top of 110 at motion progress 0.5 gives 60.
        int y = (int) (Math.round((mEndRect.top - fromY) * motionProgress) + fromY);

        x -= mLayer.mContentView.getScrollX();
        y -= mLayer.mContentView.getScrollY();
        if (mLayer.mOffsetView != null) {
            x += (mLayer.mOffsetX - mLayer.mOffsetView.getScrollX());
        }

        mLayer.mContentView.setTranslationX((float) x);
        mLayer.mContentView.setTranslationY((float) y);
        mLayer.mContentView.setScaleX(scaleX);
        mLayer.mContentView.setScaleY(scaleY);
        mLayer.mContentView.setAlpha(alpha);
    }
}
