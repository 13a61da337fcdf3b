/*
 * Lays its child views out side by side in pages one view-width wide, and turns pages by swipe.
 * onMeasure finds the widest child and from it how many items fit in a page; onLayout then places
 * each child in an even slot of its page and aligns the scroll to currentPage.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop. onTouchEvent then
 * drags the scroll and, on release, picks the page to settle on. animateToPage starts the Scroller
 * that computeScroll follows frame by frame. Adding or removing a child requests a new layout
 * through the hierarchy listener.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal strip of item views cut into pages: as many items as fit in the width make one
 * page, and a swipe turns the page. The items are the direct children, in order.
 */
public class PagedItemsView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * 0 at rest, 1 while a swipe scrolls the pages.
     */
    protected int touchState;
    /**
     * -1 means no pointer is tracked; it is reset on up and cancel.
     */
    protected int activePointerId = -1;
    protected float lastMotionX;
    protected float lastMotionY;
    protected int touchSlop;
    protected boolean animating;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Four times the system minimum fling speed, so only a clearly fast swipe turns a page.
     */
    private int minFlingVelocity;
    private int currentPage;
    private int itemsPerPage = 1;
    /**
     * X of the down event; the slop is measured from here, not from lastMotionX.
     */
    private float downMotionX;

    public PagedItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Any child added or removed changes itemsPerPage and the page count, so a new layout is
        // requested.
        setOnHierarchyChangeListener(this);
        initScroller();
    }

    protected final void initPages() {
        currentPage = 0;
        scrollTo(0, 0);
    }

    protected final void initScroller() {
        if (scroller == null) {
            scroller = new Scroller(getContext());
            ViewConfiguration config = ViewConfiguration.get(getContext());
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        }
    }

    public final void clearItems() {
        removeAllViews();
        initPages();
    }

    /**
     * The page of the child at the given index.
     */
    public final int getPageIndex(int childIndex) {
        // With 4 items per page, child 9 is on page 2.
        return childIndex / itemsPerPage;
    }

    public final int getPageCount() {
        // Rounds up: 9 children at 4 per page make 3 pages; no children make 0.
        return (getChildCount() + itemsPerPage - 1) / itemsPerPage;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void animateToPage(int page) {
        // With no pages the bounds give min(page, -1), and the max then yields page 0.
        int whichPage = Math.max(0, Math.min(page, getPageCount() - 1));
        currentPage = whichPage;
        scroller.startScroll(getScrollX(), 0, whichPage * getWidth() - getScrollX(), 0, 300);
        invalidate();
    }

    public final void snapToPage(int page) {
        scroller.forceFinished(true);
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps frames coming until the scroller reports it is done.
            postInvalidate();
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        requestLayout();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        requestLayout();
    }

    /**
     * A horizontal move past the touch slop starts scrolling the pages.
     */
    protected void checkScrollStart(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        if (index >= 0 && Math.abs(ev.getX(index) - downMotionX) > touchSlop) {
            touchState = 1;
            // Restarting from the current X keeps the first scroll step from jumping by the slop
            // distance.
            lastMotionX = ev.getX(index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = ev.getPointerId(0);
            lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            downMotionX = lastMotionX;
            // A down during a running scroll catches the moving strip at once, so children do not
            // get the tap.
            touchState = scroller.isFinished() ? 0 : 1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState != 1) {
                checkScrollStart(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchState = 0;
            activePointerId = -1;
            break;
        default:
            break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return touchState == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = ev.getPointerId(0);
            lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            downMotionX = lastMotionX;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState != 1) {
                checkScrollStart(ev);
            }
            int index = ev.findPointerIndex(activePointerId);
            if (touchState == 1 && index >= 0) {
                scrollBy((int) (lastMotionX - ev.getX(index)), 0);
                lastMotionX = ev.getX(index);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == 1) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int width = Math.max(getWidth(), 1);
                // Rounds to the nearest page: width 400 and scrollX 950 give (950 + 200) / 400 =
                // 2.
                int page = (getScrollX() + width / 2) / width;
                // A positive velocity means the finger moved right, toward the previous page; in
                // the example above, with currentPage 2, a fast fling gives page 1. animateToPage
                // clamps any result past either end.
                if (velocity > minFlingVelocity && page >= currentPage) {
                    page = currentPage - 1;
                } else if (velocity < -minFlingVelocity && page <= currentPage) {
                    page = currentPage + 1;
                }
                animateToPage(page);
            }
            touchState = 0;
            activePointerId = -1;
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        // The whole gesture is consumed, including downs that land on no child.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int itemWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), childHeightSpec);
            // Every page slot has the width of the widest child.
            itemWidth = Math.max(itemWidth, child.getMeasuredWidth());
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        // Width 720 with 20 padding on each side leaves 680; items 160 wide give 4 per page. A
        // zero or too-small width still gives 1.
        itemsPerPage = itemWidth > 0 ? Math.max(1, available / itemWidth) : 1;
        setMeasuredDimension(width, height);
    }

    /**
     * Each page spreads its items evenly over the width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // The spare width is shared out: 680 / 4 gives slots of 170.
        int slot = (width - getPaddingLeft() - getPaddingRight()) / itemsPerPage;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages are full view widths apart, matching the scroll of currentPage * width; child
            // 5 of the example lands at 720 + 20 + 170 + 5 = 915.
            int left = getPageIndex(i) * width + getPaddingLeft() + (i % itemsPerPage) * slot
                    + (slot - child.getMeasuredWidth()) / 2;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // Removing children can leave currentPage past the last page.
        if (currentPage >= getPageCount()) {
            currentPage = Math.max(getPageCount() - 1, 0);
        }
        // A running page animation is not cut short by a layout.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }
}
