package com.vivo.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Root of the launcher layout and container of the current fragment. It hands touches to the drag
 * controller, holds the floating drag views and animates a dropped view into its place.
 */
public class DragLayer extends FrameLayout {
    View mContentView = null;
    DragController mDragController = null;
    View mOffsetView = null;
    int mOffsetX = 0;
    private Launcher launcher = null;
    private ValueAnimator dropAnimator = null;
    private boolean scrolling = false;
    private float progress = 0.0f;
    private final int[] tmpLocation = new int[2];

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setup(Launcher launcher, DragController controller) {
        this.launcher = launcher;
        mDragController = controller;
    }

    static void clearDragState(DragLayer layer) {
        layer.mContentView = null;
        layer.dropAnimator = null;
    }

    static void resetScrollState(DragLayer layer) {
        layer.scrolling = false;
    }

    public final void beginScroll() {
        scrolling = true;
    }

    public final void endScroll() {
        scrolling = false;
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    final void finishAnimation() {
        clearDragState(this);
    }

    final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** Position of a view inside this layer, whatever its parent chain. */
    public final void getDescendantLocation(View view, int[] location) {
        view.getLocationInWindow(location);
        getLocationInWindow(tmpLocation);
        location[0] -= tmpLocation[0];
        location[1] -= tmpLocation[1];
    }

    public final void getLocationInDragLayer(View view, int[] location) {
        getDescendantLocation(view, location);
    }

    /**
     * Moves a drag view from where it floats to location (in this layer), then removes it and runs
     * onComplete. A negative duration uses the default of 250 ms.
     */
    public final void animateViewIntoPosition(DragView view, int[] location, float alpha, float scaleX,
            float scaleY, Runnable onComplete, int duration) {
        animateViewIntoPosition(view, location, alpha, scaleX, scaleY, onComplete, duration, true);
    }

    /** endsDrag: the view is a drag's image rather than a picture that no drag left. */
    private void animateViewIntoPosition(DragView view, int[] location, float alpha, float scaleX,
            float scaleY, Runnable onComplete, int duration, boolean endsDrag) {
        if (dropAnimator != null) {
            dropAnimator.cancel();
        }
        int left = (int) view.getTranslationX();
        int top = (int) view.getTranslationY();
        Rect from = new Rect(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        Rect to = new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());
        mContentView = view;
        dropAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        dropAnimator.setDuration(duration < 0 ? 250 : duration);
        dropAnimator.addUpdateListener(new DragViewTweenListener(this, view, null,
                new DecelerateInterpolator(1.5f), view.getScaleX(), scaleX, scaleY, alpha, view.getAlpha(), from, to));
        // A drag whose image is still in this layer (DragController kept it for the animation)
        // ends when the image has landed.
        dropAnimator.addListener(new DragLayerEndActionListener(this, () -> {
            if (endsDrag && view.getParent() == this) {
                mDragController.finishDeferredDrag(view);
            }
        }, -1));
        dropAnimator.addListener(new ViewRemovingAnimatorListener(this, view, onComplete));
        dropAnimator.addListener(new DragLayerEndActionListener(this, null, 0));
        dropAnimator.start();
    }

    /**
     * Flies a picture of view from where the view stands to (x, y) in this layer, then runs
     * onComplete; a given interpolator replaces the default even pace.
     */
    public final void animateBitmap(View view, Bitmap bitmap, int x, int y, float alpha, float scaleX,
            float scaleY, int duration, Runnable onComplete, TimeInterpolator interpolator) {
        getDescendantLocation(view, tmpLocation);
        DragView picture = new DragView(launcher, bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 1.0f, 1.0f);
        picture.showAt(tmpLocation[0], tmpLocation[1]);
        // a picture does not lift like a dragged item
        picture.cancelAnimation();
        animateViewIntoPosition(picture, new int[] { x, y }, alpha, scaleX, scaleY, onComplete, duration, false);
        if (interpolator != null) {
            dropAnimator.setInterpolator(interpolator);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.interceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mDragController != null && mDragController.forwardUnhandledMove(focused, direction);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
                LayoutParams lp = (LayoutParams) params;
                child.layout(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height);
            }
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams ? new LayoutParams((FrameLayout.LayoutParams) p)
                : new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * customPosition places the child at left, top with its width and height, outside the gravity
     * rules. The setters let an animator move and resize the child through "x", "y", "width" and
     * "height".
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int left;
        public int top;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

        public void setX(int x) {
            left = x;
        }

        public void setY(int y) {
            top = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
