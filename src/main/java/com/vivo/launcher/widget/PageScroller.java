/*
 * Computes scroll positions from elapsed animation time rather than stepping per frame.
 * startScroll records the start, distance and duration in mode 0. A caller then calls
 * computeScrollOffset once per frame and reads getCurrX and getCurrY, stopping when it returns
 * false. Mode 0 shapes progress with the supplied Interpolator, or with a built-in viscous-fluid
 * curve when none is given. Mode 1 follows a spline table filled once in the static initializer.
 * The position state is per instance, so one scroller drives one scroll at a time.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class PageScroller {
    private static final float DECELERATION_RATE = (float)(Math.log(0.78D) / Math.log(0.90000000000000002D));

    /**
     * Set at class initialization from the raw curve so that viscousFluid(1) returns 1.
     */
    private static float mViscousFluidNormalize;
    private static float mViscousFluidScale = 8F;

    private int mMode;
    private float mDeceleration;
    private int mStartX;
    private int mStartY;
    private int mFinalX;
    private int mFinalY;
    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;
    private int mCurrX;
    private int mCurrY;
    private float scrollFriction = ViewConfiguration.getScrollFriction();
    private float mPpi;
    private boolean mFlywheel;
    private float mInvDuration;
    private boolean useInterpolator = false;
    private Interpolator mInterpolator;
    /**
     * Holds 101 samples at time steps of 0.01, so mode 1 can read index and index + 1 for any
     * index below 100.
     */
    private static final float SPLINE_POSITION[] = new float[101];
    private static final float SPLINE_TIME[] = new float[101];
    private boolean mFinished;
    private float mDeltaX;
    private float mDeltaY;
    private float mCurrVelocity;
    private long mStartTime;
    private int mDuration;
    private int mVelocity;
    private float mDecelerationAlt;

    static {
        float timeMin = 0.0F;
        // positionMin and timeMin are kept across iterations: alpha only grows and both curves
        // rise with t, so the previous solution stays a lower bound and each search starts
        // narrower.
        float positionMin = 0.0F;
        for (int i = 0; i < 100; i++) {
            float alpha = i / 100.0F;

            // binary search for the spline parameter of the position curve
            float positionMax = 1.0F;
            float positionT;
            float positionCoef;
            while (true) {
                positionT = (positionMax - positionMin) / 2.0F + positionMin;
                positionCoef = 3.0F * positionT * (1.0F - positionT);
                // Evaluates 3t(1-t)(0.175(1-t)+0.35t)+t³; bisection halves the interval until the
                // value is within 1e-5 of alpha.
                float value = ((1.0F - positionT) * 0.175F + 0.35000002F * positionT) * positionCoef
                        + positionT * positionT * positionT;
                if (Math.abs(value - alpha) < 1e-05)
                    break;
                if (value > alpha)
                    positionMax = positionT;
                else
                    positionMin = positionT;
            }
            // Stores the companion curve 3t(1-t)(0.5(1-t)+t)+t³ at that t. SPLINE_TIME below uses
            // the same two curves with their roles swapped.
            SPLINE_POSITION[i] = positionT * (positionT * positionT)
                    + positionCoef * ((1.0F - positionT) * 0.5F + positionT);

            // binary search for the spline parameter of the time curve
            float timeMax = 1.0F;
            float timeT;
            float timeCoef;
            while (true) {
                timeT = (timeMax - timeMin) / 2.0F + timeMin;
                timeCoef = 3.0F * timeT * (1.0F - timeT);
                float value = ((1.0F - timeT) * 0.5F + timeT) * timeCoef + timeT * timeT * timeT;
                if (Math.abs(value - alpha) < 1e-05)
                    break;
                if (value > alpha)
                    timeMax = timeT;
                else
                    timeMin = timeT;
            }
            SPLINE_TIME[i] = timeT * (timeT * timeT)
                    + ((1.0F - timeT) * 0.175F + 0.35000002F * timeT) * timeCoef;
        }
        // Index 100 is pinned to 1 so that full progress maps exactly to the end point.
        SPLINE_TIME[100] = 1.0F;
        SPLINE_POSITION[100] = 1.0F;
        mViscousFluidScale = 8F;
        mViscousFluidNormalize = 1.0F;
        // The normalizer is set to 1 first so viscousFluid(1) returns the raw value, about 0.9994,
        // and its inverse, about 1.0006, is kept. With the default 0, the call would return 0 and
        // the division would give infinity.
        mViscousFluidNormalize = 1.0F / viscousFluid(1.0F);
    }

    public PageScroller(Context context, Interpolator interpolator) {
        this(context, interpolator,
                context.getApplicationInfo().targetSdkVersion >= 11);
    }

    private PageScroller(Context context, Interpolator interpolator,
            boolean flywheel) {
        this.mFinished = true;
        this.useInterpolator = false;
        this.mInterpolator = interpolator;
        this.mPpi = context.getResources().getDisplayMetrics().density * 160F;
        this.mDeceleration = computeDeceleration(ViewConfiguration
                .getScrollFriction());
        this.mFlywheel = flywheel;
        this.mDecelerationAlt = computeDeceleration(0.84F);
    }

    private float computeDeceleration(float friction) {
        return 386.0878F * mPpi * friction;
    }

    /**
     * Example: input 0.05 scales to 0.4, which is below 1, so the result is 0.4 - (1 - exp(-0.4))
     * ≈ 0.070, times the normalizer ≈ 0.0704. Inputs of 1/8 or more take the second branch.
     */
    private static float viscousFluid(float input) {
        float x = mViscousFluidScale * input;
        if (x < 1.0F)
            x -= 1.0F - (float) Math.exp(-x);
        else
            x = (1.0F - (float) Math.exp(1.0F - x)) * 0.63212055F + 0.36787945F;
        return x * mViscousFluidNormalize;
    }

    /**
     * Moves the end point of the running scroll without restarting the clock, so the remaining
     * time covers the new distance from the original start. Clearing finished lets
     * computeScrollOffset resume.
     */
    public final void setFinalX(int x) {
        this.mFinalX = x;
        this.mDeltaX = x - this.mStartX;
        this.mFinished = false;
    }

    /**
     * Starts a mode 0 scroll along X only. Example: x 0, dx 720, duration 400 gives progress 0.5
     * at 200 ms. With a duration of 0, the first computeScrollOffset goes straight to the end,
     * since elapsed 0 is not below 0.
     */
    public final void startScroll(int x, int dx, int duration) {
        this.mMode = 0;
        this.mFinished = false;
        this.mDuration = duration;
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = x;
        this.mStartY = 0;
        this.mFinalX = x + dx;
        this.mFinalY = 0;
        this.mDeltaX = dx;
        this.mDeltaY = 0F;
        this.mInvDuration = 1.0F / this.mDuration;
        this.mCurrX = x;
        this.mCurrY = 0;
        // Only with useInterpolator set does mFinalX take the interpolator's value at 1. mDeltaX
        // keeps dx, so frames follow dx and the last frame snaps to this end.
        if (this.mInterpolator != null) {
            if (this.useInterpolator) {
                this.mFinalX = (int) (x + dx
                        * this.mInterpolator.getInterpolation(1.0F));
                this.mFinalY = (int) (this.mInterpolator.getInterpolation(1.0F)
                                * 0.0F + 0.0F);
            }
        }
    }

    /**
     * Read only by startScroll, so the setting applies to the next scroll, not one already
     * running.
     */
    public final void setUseInterpolator(boolean bln) {
        this.useInterpolator = bln;
    }
    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Unlike abortAnimation, this leaves mCurrX and mCurrY where they were.
     */
    public final void forceFinished() {
        mFinished = true;
    }

    public final int getCurrX() {
        return mCurrX;
    }

    public final int getCurrY() {
        return mCurrY;
    }

    public final int getFinalX() {
        return mFinalX;
    }

    public final int getFinalY() {
        return mFinalY;
    }

    /**
     * Returns true for every frame it computes, including the one that reaches the end. It returns
     * false only when an earlier call, forceFinished or abortAnimation already finished the
     * scroll.
     */
    public final boolean computeScrollOffset() {
        if (mFinished)
            return false;
        int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        if (elapsed < mDuration) {
            switch (mMode) {
            case 0: {
                float progress = elapsed * mInvDuration;
                float interpolated;
                if (mInterpolator == null)
                    interpolated = viscousFluid(progress);
                else
                    interpolated = mInterpolator.getInterpolation(progress);
                mCurrX = mStartX + Math.round(mDeltaX * interpolated);
                mCurrY = mStartY + Math.round(interpolated * mDeltaY);
                break;
            }
            case 1: {
                float progress = (float) elapsed / mDuration;
                // Example: progress 0.255 gives index 25. distanceCoef is SPLINE_POSITION[25] plus
                // 0.005 times the slope to entry 26, and velocityCoef is that slope.
                int index = (int) (100F * progress);
                float distanceCoef = 1.0F;
                float velocityCoef = 0.0F;
                if (index < 100) {
                    float tInf = index / 100.0F;
                    float tSup = (index + 1) / 100.0F;
                    float dInf = SPLINE_POSITION[index];
                    velocityCoef = (SPLINE_POSITION[index + 1] - dInf) / (tSup - tInf);
                    distanceCoef = (progress - tInf) * velocityCoef + dInf;
                }
                mCurrVelocity = velocityCoef * mVelocity / mDuration * 1000F;

                mCurrX = mStartX + Math.round((mFinalX - mStartX) * distanceCoef);
                // The spline result is clamped to the min and max bounds, and mode 1 ends early
                // once both clamped coordinates equal their finals.
                mCurrX = Math.min(mCurrX, mMaxX);
                mCurrX = Math.max(mCurrX, mMinX);

                mCurrY = mStartY + Math.round(distanceCoef * (mFinalY - mStartY));
                mCurrY = Math.min(mCurrY, mMaxY);
                mCurrY = Math.max(mCurrY, mMinY);
                if (mCurrX == mFinalX && mCurrY == mFinalY) {
                    mFinished = true;
                }
                break;
            }
            default:
                break;
            }
        } else {
            // At or past the duration every mode snaps to the final point and finishes, and this
            // call still returns true.
            mCurrX = mFinalX;
            mCurrY = mFinalY;
            mFinished = true;
        }
        return true;
    }

    public final void abortAnimation() {
        mCurrX = mFinalX;
        mCurrY = mFinalY;
        mFinished = true;
    }

}
