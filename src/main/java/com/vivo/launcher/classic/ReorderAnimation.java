/*
 * Gives a view a small nudge while cells are reordered. The constructor computes an offset that
 * points opposite to the vector from the first cell region to the second. startAnimation then
 * plays an endless back-and-forth between the view's current pose and that offset. The layout's
 * reorderAnimators map keeps one animation per view, so a new start cancels the old one, and
 * animateToOrigin eases the view back to rest.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class ReorderAnimation {
    Animator aminator;
    final CellLayout cellLayout;
    float deltaX;
    float deltaY;
    float startTranslationX;
    float startTranslationY;
    float scaleDelta;
    float startScale;
    View view;

    public ReorderAnimation(CellLayout paramCellLayout, View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
    	cellLayout = paramCellLayout;
        cellLayout.regionToPoint(paramInt1, paramInt2, paramInt5, paramInt6, cellLayout.tmpPoint);
        int i = cellLayout.tmpPoint[0];
        int j = cellLayout.tmpPoint[1];
        cellLayout.regionToPoint(paramInt3, paramInt4, paramInt5, paramInt6, cellLayout.tmpPoint);
        int k = cellLayout.tmpPoint[0];
        int l = cellLayout.tmpPoint[1];
        int i1 = k - i;
        int i2 = l - j;
        this.deltaX = 0.0F;
        this.deltaY = 0.0F;
        // Skipped only when both differences are zero, which leaves the offset at zero.
        if (i1 != i2 || i1 != 0) {
            if (i2 == 0) {
            	deltaX = (-Math.signum(i1) * cellLayout.reorderDistance);
            } else if (i1 == 0)
            	deltaY = (-Math.signum(i2) * cellLayout.reorderDistance);
            else {
                // Example: if the second point is 30 px right and 40 px down, atan(40/30) gives
                // cos 0.6 and sin 0.8. With reorderDistance 10 the offset is (-6, -8), truncated
                // to ints, and the signs come from signum.
                double angle = Math.atan((float)i2 / i1);
                deltaX = (int)(-Math.signum(i1) * Math.abs(Math.cos(angle) * cellLayout.reorderDistance));
                deltaY = (int)(-Math.signum(i2) * Math.abs(Math.sin(angle) * cellLayout.reorderDistance));
            }
        }
        this.startTranslationX = paramView.getTranslationX();
        this.startTranslationY = paramView.getTranslationY();
        // The target scale shrinks the view by about 4 px of width; a width of 200 gives 0.98.
        this.scaleDelta = (1.0F - 4.0F / paramView.getWidth());
        this.startScale = paramView.getScaleX();
        // Pivoting at the centre makes the view shrink toward its middle.
        paramView.setPivotY(0.5F * paramView.getMeasuredHeight());
        paramView.setPivotX(0.5F * paramView.getMeasuredWidth());
        this.view = paramView;
    }

    final void animateToOrigin() {
        if (aminator != null)
            aminator.cancel();
        AnimatorSet animatorset = new AnimatorSet();
        aminator = animatorset;
        animatorset.playTogether(new Animator[] {
            ObjectAnimator.ofFloat(view, "scaleX", new float[] {
                1.0F
            }), ObjectAnimator.ofFloat(view, "scaleY", new float[] {
                1.0F
            }), ObjectAnimator.ofFloat(view, "translationX", new float[] {
                0.0F
            }), ObjectAnimator.ofFloat(view, "translationY", new float[] {
                0.0F
            })
        });
        animatorset.setDuration(150L);
        animatorset.setInterpolator(new DecelerateInterpolator(1.5F));
        animatorset.start();
    }

    final void startAnimation() {
    	
        // Any earlier animation for this view is cancelled and unmapped. If the new offset is
        // zero, the view is eased back to rest rather than left mid-nudge.
        if (cellLayout.reorderAnimators.containsKey(view)) {
            ReorderAnimation reorderanimation = (ReorderAnimation)cellLayout.reorderAnimators.get(view);
            if (reorderanimation.aminator != null)
                reorderanimation.aminator.cancel();
            cellLayout.reorderAnimators.remove(view);
            if (deltaX == 0.0F && deltaY == 0.0F) {
                animateToOrigin();
                return;
            }
        }
        if (deltaX == 0.0F && deltaY == 0.0F) {
        	
            return;
        } else {   
        	
            ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
            });
            aminator = valueanimator;
            // REVERSE with INFINITE makes the view ping-pong until it is cancelled.
            valueanimator.setRepeatMode(ValueAnimator.REVERSE);
            valueanimator.setRepeatCount(ValueAnimator.INFINITE);
            valueanimator.setDuration(300L);
            valueanimator.setStartDelay((int)(60D * Math.random()));
            valueanimator.addUpdateListener(new ReorderUpdateListener(this));
            valueanimator.addListener(new RepeatResetListener(this));
            // Registered before starting so a later call for the same view finds it and cancels
            // it.
            cellLayout.reorderAnimators.put(view, this);
            valueanimator.start();
        	
        }

        
    }
}
