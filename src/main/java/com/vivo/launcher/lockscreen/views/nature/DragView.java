package com.vivo.launcher.lockscreen.views.nature;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.launcher.lockscreen.views.callback.IntListener;
import com.vivo.launcher.lockscreen.views.callback.ViewCallback;

/**
 * The nature style's unlock drag: the content follows the finger up; a long or fast upward drag
 * slides it out and unlocks, a short one settles back. A downward drag turns the head-portrait
 * widget to its items. Offsets are in pixels, negative upward; currentOffset is the upward
 * distance.
 */
public class DragView extends FrameLayout {
    int holdCount;
    int dismissDistance;
    int touchMode = 2;
    int activeCategory = 2;
    int currentOffset;
    int thresholdY;
    int targetOffset;
    int maxDistance;
    int minDistance;
    int bounceStep;
    int layoutHeight;
    int accumulatedDelta;
    int idleCounter;
    long animStartTime;
    long animEndTime;
    boolean dismissed;
    boolean performingAnim;
    boolean animRunning;
    boolean pendingHide;
    boolean pendingShow;
    boolean standbyShowTriggered;
    boolean widgetStateChecked;
    boolean longPressDone;
    boolean dispatched;
    VelocityTracker velocityTracker;
    View fadeView;
    final IntListener resourceManager = new IntListener() {
        @Override
        public void onInt(int value) {
            resetDrag();
        }
    };
    private boolean dragging;
    private Runnable unlockListener;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
        bounceStep = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(new DragViewTouchListener(this));
        setOnKeyListener(new DragViewKeyListener(this));
        setFocusableInTouchMode(true);
    }

    /** Runs once the content has slid out. */
    public final void setOnUnlockListener(Runnable listener) {
        unlockListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        thresholdY = h;
        targetOffset = h;
        dismissDistance = h / 4;
        maxDistance = h / 2;
    }

    /** A gesture starts or ends; while it lasts no parent takes the touches. */
    final void swap() {
        dragging = !dragging;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(dragging);
        }
    }

    final void invertBounceOffset(int offset) {
        currentOffset = -offset;
    }

    /** Moves the content to the current offset. */
    final void invertTargetOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(-currentOffset);
        }
        if (fadeView != null && targetOffset > 0) {
            fadeView.setAlpha(1 - Math.min(1f, Math.abs(currentOffset) / (float) targetOffset));
        }
    }

    /** The unlock target is the whole height. */
    final void justifyOrientation() {
        targetOffset = getHeight();
    }

    final void onDragLimitReached() {
        dispatched = true;
    }

    /**
     * Animates the content between two offsets (taken upward); hide with expand slides it out
     * and unlocks when done.
     */
    final void performAnimation(int from, int to, boolean hide, boolean expand, boolean quick, boolean tapped) {
        if (tapped) {
            dispatched = false;
        }
        animRunning = true;
        performingAnim = hide && expand;
        ValueAnimator animator = ValueAnimator.ofFloat(-Math.abs(from), -Math.abs(to));
        animator.setDuration(quick ? 200 : 350);
        animator.addUpdateListener(new DragViewAnimatorUpdateListener(this));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invertBounceOffset(((Float) animation.getAnimatedValue()).intValue());
                invertTargetOffset();
            }
        });
        animator.addListener(new DragViewAnimatorListener(this, hide, expand));
        animator.start();
    }

    final void restoreCallback() {
        animRunning = false;
        performingAnim = false;
    }

    final void finishExpand() {
        dismissed = true;
        if (unlockListener != null) {
            unlockListener.run();
        }
    }

    /** Hides the content that is leaving. */
    final void replaceCallbackView() {
        ViewCallback view = getWidgetView();
        if (view != null && view.getView() != null) {
            view.getView().setVisibility(View.INVISIBLE);
        }
    }

    final void updateCallback(int category) {
        ViewCallback view = getWidgetView();
        if (view != null) {
            view.bind(category, null);
        }
    }

    /** Settles the content back in place. */
    final void resetDrag() {
        if (currentOffset != 0 && !animRunning) {
            performAnimation(-currentOffset, 0, false, false, false, false);
        }
    }

    final ViewCallback getWidgetView() {
        return findCallback(this);
    }

    private static ViewCallback findCallback(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewCallback) {
                return (ViewCallback) child;
            }
            if (child instanceof ViewGroup) {
                ViewCallback found = findCallback((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
