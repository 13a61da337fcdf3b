package com.vivo.launcher.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager: each child is one page as large as this view, page i starting at
 * i * (width + pageSetting). A drag moves the pages; on release they snap, with an ease-out, to the
 * next page on a fling or else to the nearest one. Past the first or last page the pages stay
 * pinned unless handleOverScroll applies the overscroll.
 */
public class BasePagedView extends ViewGroup {
    private static final int SNAP_DURATION = 550;

    /**
     * Gap between two pages, in pixels.
     */
    protected int pageSetting = 0;
    /**
     * The page at rest.
     */
    protected int currentPage = 0;
    /**
     * The page a running snap heads for, or -1.
     */
    private int nextPage = -1;
    boolean pageLooping = false;

    private final PageScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private boolean dragging = false;
    private float downX;
    private float lastX;
    /**
     * Where the finger wants the scroll to be; it may lie past the first or last page.
     */
    private float touchScrollX;
    private BBKPageCountIndicator pageIndicator;

    public BasePagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new PageScroller(context, new ScrollInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public final void setPageIndicator(BBKPageCountIndicator indicator) {
        pageIndicator = indicator;
        updateIndicator();
    }

    private void updateIndicator() {
        if (pageIndicator != null) {
            pageIndicator.update(currentPage, getChildCount());
        }
    }

    public final int getScrollForPage(int page) {
        return page * (getWidth() + pageSetting);
    }

    private int getMaxScroll() {
        return Math.max(0, getScrollForPage(getChildCount() - 1));
    }

    private int validatePage(int page) {
        return pageLooping ? page : Math.max(0, Math.min(page, getChildCount() - 1));
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Jumps to the page without animation.
     */
    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        nextPage = -1;
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        super.scrollTo(getScrollForPage(currentPage), getScrollY());
        updateIndicator();
        invalidate();
    }

    public final void snapToPage(int page) {
        snapToPage(page, 0);
    }

    /**
     * A fling's velocity shortens the snap; 0 gives the full duration.
     */
    private void snapToPage(int page, int velocity) {
        page = validatePage(page);
        if (getChildCount() == 0) {
            return;
        }
        nextPage = page;
        int delta = getScrollForPage(page) - getScrollX();
        int duration = SNAP_DURATION;
        if (velocity != 0) {
            duration = Math.max(150, Math.min(SNAP_DURATION, Math.round(2000.0F * Math.abs(delta) / Math.abs(velocity))));
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        onPageBeginMoving();
        scroller.startScroll(getScrollX(), delta, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            super.scrollTo(scroller.getCurrX(), getScrollY());
            invalidate();
        } else if (nextPage != -1) {
            int page = nextPage;
            int childIndex = page;
            if (pageLooping) {
                // A looping pager rests on the child's own position, whichever lap it reached.
                childIndex = Math.floorMod(page, Math.max(1, getChildCount()));
                super.scrollTo(getScrollForPage(childIndex), getScrollY());
            }
            nextPage = -1;
            currentPage = childIndex;
            updateIndicator();
            onPageSettled(page, childIndex);
        }
    }

    /**
     * Called when a drag or a snap starts.
     */
    protected void onPageBeginMoving() {
    }

    /**
     * Called when a snap ends, with the page it headed for and that page's child.
     */
    protected void onPageSettled(int page, int childIndex) {
    }

    /**
     * Scrolls past the first or last page stop at that page and hand the distance beyond it to
     * handleOverScroll.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (!pageLooping && x < 0) {
            super.scrollTo(0, y);
            handleOverScroll(x);
        } else if (!pageLooping && x > getMaxScroll()) {
            super.scrollTo(getMaxScroll(), y);
            handleOverScroll(x - getMaxScroll());
        } else {
            super.scrollTo(x, y);
        }
    }

    /**
     * amount is the distance past the first page (negative) or the last page (positive).
     */
    protected void handleOverScroll(float amount) {
    }

    /**
     * Lets the edge page follow the finger by a third of the overscroll.
     */
    protected final void applyOverScroll(float amount) {
        int edge = amount < 0 ? 0 : getMaxScroll();
        super.scrollTo(edge + Math.round(amount / 3.0F), getScrollY());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            int left = i * (width + pageSetting);
            getChildAt(i).layout(left, 0, left + width, b - t);
        }
        // At rest, the current page stays in view when pages are added or removed or the size
        // changes.
        if (nextPage == -1 && !dragging) {
            currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
            super.scrollTo(getScrollForPage(currentPage), getScrollY());
        }
        updateIndicator();
    }

    /**
     * A drag that catches a running snap drops its target; the release picks the page anew.
     */
    private void startDrag(float x) {
        dragging = true;
        nextPage = -1;
        lastX = x;
        touchScrollX = getScrollX();
        getParent().requestDisallowInterceptTouchEvent(true);
        onPageBeginMoving();
    }

    private void dragTo(float x) {
        touchScrollX += lastX - x;
        lastX = x;
        scrollTo(Math.round(touchScrollX), getScrollY());
    }

    /**
     * A leftward fling (negative velocity) goes to the next page and a rightward one to the
     * previous page; slower releases go to the nearest page.
     */
    private void release(int velocity) {
        dragging = false;
        int pageWidth = Math.max(1, getWidth() + pageSetting);
        float position = (float) getScrollX() / pageWidth;
        if (velocity < -minFlingVelocity) {
            snapToPage((int) Math.floor(position) + 1, velocity);
        } else if (velocity > minFlingVelocity) {
            snapToPage((int) Math.ceil(position) - 1, velocity);
        } else {
            snapToPage(Math.round(position), 0);
        }
    }

    private void trackMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Takes the touch over from the pages once it moves sideways past the touch slop, or at once
     * when a finger catches a running snap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                if (!scroller.isFinished()) {
                    scroller.forceFinished();
                    startDrag(x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    startDrag(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(0);
                }
                endTouch();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                if (!scroller.isFinished()) {
                    scroller.forceFinished();
                    startDrag(x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    startDrag(x);
                }
                if (dragging) {
                    dragTo(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(x);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    release((int) velocityTracker.getXVelocity());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(0);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drag scrolling: a second finger lands at (x, y) and starts moving the pages.
     */
    public void onDragMove(float x, float y) {
        if (!scroller.isFinished()) {
            scroller.forceFinished();
        }
        startDrag(x);
    }

    public void onScrollMove(float x, float y) {
        if (dragging) {
            dragTo(x);
        }
    }

    /**
     * The second finger lifts at x with the given velocity.
     */
    public void onDragStep(float x, int velocityX, int velocityY) {
        if (dragging) {
            dragTo(x);
            release(velocityX);
        }
    }

    public void onDragCancel() {
        if (dragging) {
            release(0);
        }
    }

    /**
     * Edge scrolling: one page right, counted from a running snap's target.
     */
    public void onScrollStart() {
        int page = nextPage != -1 ? nextPage : currentPage;
        if (pageLooping || page < getChildCount() - 1) {
            snapToPage(page + 1, 0);
        }
    }

    /**
     * Edge scrolling: one page left, counted from a running snap's target.
     */
    public void scrollLeft() {
        int page = nextPage != -1 ? nextPage : currentPage;
        if (pageLooping || page > 0) {
            snapToPage(page - 1, 0);
        }
    }

    /**
     * An edge scroll is over; its snap runs on by itself.
     */
    public void onDragEnd() {
    }

    SavedState createSavedState(Parcelable superState) {
        return new SavedState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = createSavedState(super.onSaveInstanceState());
        state.currentPage = nextPage != -1
                ? (pageLooping ? Math.floorMod(nextPage, Math.max(1, getChildCount())) : nextPage)
                : currentPage;
        return state;
    }

    /**
     * The page is applied at the next layout, once the pages are there.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new BasePagedViewStateCreator();

        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }
}
