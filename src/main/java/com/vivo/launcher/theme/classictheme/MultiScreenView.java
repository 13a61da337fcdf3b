/*
 * Shows child views as full-width horizontal pages that the user can drag or fling between. Each
 * added view is wrapped in a LinearLayout and laid out at its page index times the view width.
 * snapToPage starts a Scroller animation and records pendingPage; computeScroll then moves the
 * scroll position each frame, commits currentPage when the animation ends and notifies the
 * registered listeners. During a drag, the touch handlers only move targetScrollX, and
 * computeScroll eases the real scroll position toward it. dispatchDraw draws only the current page
 * at rest, and the one or two visible pages while dragging or snapping.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;

public class MultiScreenView extends ViewGroup {
    private static String TAG = "MultiScreenView";

    /**
     * 0.016 divided by ln 0.75 is about -0.0556, so exp(t / flingFriction) equals 0.75 raised to t
     * / 0.016, which is 0.75 for a 16 ms frame.
     */
    private static final float flingFriction = ((float) (0.0160000000000000 / Math.log(0.75000000000000)));
    private boolean cancelTouch;
    private boolean dragStarted;
    private boolean firstLayout;
    private int activePointerId;
    private int defaultPage;
    private int currentPage;
    /**
     * 0 means idle and 1 means a horizontal drag is in progress; the touch handlers and
     * computeScroll branch on this value.
     */
    private int touchState;
    /**
     * Counted only by addPage and removeAllPages and passed to listeners; the layout and snapping
     * code use getChildCount instead.
     */
    private int pageCount;
    private int pendingPage;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Time in seconds, taken from System.nanoTime modulo 1000 s, so it always lies in [0, 1000).
     */
    private float lastUpdateTime;
    private ArrayList<OnIndexChangedListener> pageListeners;
    private Scroller scroller;
    private TensionInterpolator scrollInterpolator;
    /**
     * The drag target. Touch moves change only this value, and computeScroll moves the real scroll
     * position toward it.
     */
    private float targetScrollX;
    private int touchSlop;
    private int restoredPage;
    private int maxVelocity;
    private VelocityTracker velocityTracker;

    public MultiScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.firstLayout = true;
        this.pageCount = 0;
        this.defaultPage = 0;
        // -1 in restoredPage, currentPage and pendingPage means "none". currentPage stays -1 until
        // the first measure, until a snap settles or until a page is appended.
        this.restoredPage = -1;
        this.currentPage = -1;
        this.pendingPage = -1;
        this.dragStarted = false;
        this.cancelTouch = false;
        this.activePointerId = -1;
        this.touchState = 0;
        this.pageListeners = new ArrayList<>();
        this.scrollInterpolator = new TensionInterpolator();
        this.scroller = new Scroller(getContext(), this.scrollInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void snapToPage(int whichPage, int velocity, boolean settle) {
        // With no children, min gives -1 and max raises it to 0, so the result is never negative.
        int whichPage2 = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        this.pendingPage = whichPage2;
        View focusedChild = getFocusedChild();
        // Focus is dropped only when the focused view is the page being left, so it does not stay
        // on an off-screen page.
        if (focusedChild != null && whichPage2 != this.currentPage) {
            View child = getChildAt(this.currentPage);
            if (focusedChild == child) {
                focusedChild.clearFocus();
            }
        }
        // The page distance, at least 1. It is passed to the interpolator only for a fast settling
        // fling; for example, 2 for a jump from page 0 to page 2.
        int whichPage3 = Math.max(1, Math.abs(whichPage2 - this.currentPage));
        // A relative distance, not an absolute position, because startScroll takes a delta. With
        // width 480 and scrollX 600, page 2 gives 960 - 600 = 360.
        int newX = (getWidth() * whichPage2) - getScrollX();
        int duration = 450;
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        velocity = Math.abs(velocity);
        // A fast release (2500 px/s or more) from a drag sets the interpolator tension;
        // programmatic snaps and slower flings reset it.
        if (settle && ((float) velocity) >= 2500.0f) {
            this.scrollInterpolator.setTension(whichPage3);
        } else {
            this.scrollInterpolator.reset();
        }
        awakenScrollBars(duration);
        this.scroller.startScroll(getScrollX(), 0, newX, 0, duration);
        invalidate();
    }

    private void notifyPageChanged() {
        int N = this.pageListeners.size();
        for (int i = 0; i < N; i++) {
            ((OnIndexChangedListener) this.pageListeners.get(i)).onIndexChanged(this.pageCount, this.currentPage);
        }
    }

    public final void removeAllPages() {
        // Listeners are then told (0, -1).
        removeAllViews();
        this.pageCount = 0;
        this.currentPage = -1;
        notifyPageChanged();
    }

    public final void addPage(int index, View pageView) {
        int childCount = getChildCount();
        // An out-of-range index, including -1, appends at the end. The appended wrapper gets no
        // centering gravity, unlike the inserted one below.
        if (index < 0 || index > childCount) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.addView(pageView);
            addView(ll);
            this.pageCount++;
            // The first page becomes current at once, with no snap animation, so listeners see
            // index 0 immediately.
            if (this.currentPage < 0) {
                this.currentPage = 0;
                scrollTo(0, 0);
            }
            notifyPageChanged();
            invalidate();
            return;
        }
        LinearLayout newLL = new LinearLayout(getContext());
        newLL.setGravity(Gravity.CENTER_HORIZONTAL);
        newLL.addView(pageView);
        addView(newLL, index);
        this.pageCount++;
        int page;
        // Inserting at or before the current page shifts it right, so the same view stays on
        // screen. With currentPage 1 and index 0, page becomes 2.
        if (index <= this.currentPage) {
            page = this.currentPage + 1;
        } else {
            page = this.currentPage;
        }
        if (page < 0) {
            page = 0;
        }
        // This path notifies listeners only later, when computeScroll commits pendingPage after
        // the snap ends.
        snapToPage(page >= this.pageCount ? this.pageCount - 1 : page, 0, false);
    }

    public final void addPageChangeListener(OnIndexChangedListener listener) {
        this.pageListeners.add(listener);
    }

    @Override
    public void computeScroll() {
        boolean postInv = false;
        if (this.scroller.computeScrollOffset()) {
            // During an animation the target follows the scroller, so a drag that starts
            // afterwards does not pull back toward an old target.
            this.targetScrollX = (float) this.scroller.getCurrX();
            scrollTo(this.scroller.getCurrX(), 0);
            this.targetScrollX = (float) this.scroller.getCurrX();
            this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
            postInv = true;
        } else if (this.pendingPage != -1) {
            // Runs once, on the first frame after the scroller finishes. currentPage is clamped
            // again in case pages changed during the animation.
            this.currentPage = Math.max(0, Math.min(this.pendingPage, getChildCount() - 1));
            this.dragStarted = false;
            notifyPageChanged();
            this.pendingPage = -1;
        } else if (this.touchState == 1) {
            // While dragging, ease the scroll position toward targetScrollX.
            float currTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
            float frameTime = currTime - this.lastUpdateTime;
            if (frameTime < 0.0f) { // the clock above wrapped after 1000 s
                frameTime += 1000.0f;
            }
            float expectedX = this.targetScrollX - ((float) getScrollX());
            // Moves a fraction of the remaining gap. For a 16 ms frame with 100 px left, the
            // factor is 0.75, so the step is 75 px.
            float newScrollX = ((float) Math.exp((double) (frameTime / flingFriction))) * expectedX;
            // super.scrollTo is used because the override would overwrite targetScrollX with the
            // intermediate position and stop the easing.
            super.scrollTo((int) (((float) getScrollX()) + newScrollX), 0);
            this.lastUpdateTime = currTime;
            // Frames keep being requested until the gap is within one pixel.
            if (Math.abs(expectedX) > 1.0f) {
                postInv = true;
            }
        } else {
            return;
        }
        if (postInv) {
            postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int dx;
        if (getChildCount() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (this.touchState != 1) {
            dx = 1;
        } else {
            dx = 0;
        }
        // dx stays nonzero only when idle and no snap is pending; any drag or snap in progress
        // draws the visible neighbours instead.
        if (!(dx == 0 || this.pendingPage == -1)) {
            dx = 0;
        }
        if (dx != 0) {
            View currentV = getChildAt(this.currentPage);
            if (currentV != null) {
                try {
                    // A RuntimeException from one page is printed rather than thrown, so the rest
                    // of the frame still draws.
                    drawChild(canvas, currentV, getDrawingTime());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        long drawingTime = getDrawingTime();
        // The fractional page under the left edge. With scrollX 720 and width 480, toX is 1.5, so
        // pages 1 and 2 are drawn.
        float toX = ((float) getScrollX()) / ((float) getWidth());
        int leftScreen = (int) toX;
        int rightScreen = leftScreen + 1;
        if (leftScreen >= 0) {
            View leftV = getChildAt(leftScreen);
            if (leftV != null) {
                try {
                    drawChild(canvas, leftV, drawingTime);
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // At a whole-number position only one page is visible, so the right neighbour is skipped.
        if (toX != ((float) leftScreen) && rightScreen < getChildCount()) {
            View rightV = getChildAt(rightScreen);
            if (rightV != null) {
                try {
                    drawChild(canvas, rightV, drawingTime);
                } catch (RuntimeException e22) {
                    e22.printStackTrace();
                }
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Any direct jump also resets the drag target and clock, so the easing in computeScroll
        // does not pull the view back afterwards.
        this.targetScrollX = (float) x;
        this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.cancelTouch) {
            return super.dispatchTouchEvent(ev);
        }
        // 3 is ACTION_CANCEL. Children see the gesture cancelled, and false reports the event as
        // unhandled.
        ev.setAction(3);
        super.dispatchTouchEvent(ev);
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs one step at once, so a snap that finished while detached commits its page and
        // notifies listeners.
        computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once dragging, ACTION_MOVE is intercepted at once, without velocity tracking here.
        if (action != MotionEvent.ACTION_MOVE || this.touchState == 0) {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(ev);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    float x = ev.getX();
                    float y = ev.getY();
                    this.lastMotionX = x;
                    this.lastMotionY = y;
                    this.activePointerId = ev.getPointerId(0);
                    // A touch that lands while a snap is still animating is treated as a drag, so
                    // this view takes the gesture from its children.
                    this.touchState = this.scroller.isFinished() ? 0 : 1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touchState = 0;
                    this.activePointerId = -1;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = ev.findPointerIndex(this.activePointerId);
                    int idIndex = 0;
                    try {
                        if (pointerIndex >= 0) {
                            // An index outside [0, 32767], including -1 when the active pointer is
                            // missing, falls back to pointer index 0.
                            if (pointerIndex <= 32767) {
                                idIndex = pointerIndex;
                            }
                        }
                        float x2 = ev.getX(idIndex);
                        float y2 = ev.getY(idIndex);
                        boolean xMoved = ((int) Math.abs(x2 - this.lastMotionX)) > this.touchSlop;
                        boolean yMoved = ((int) Math.abs(y2 - this.lastMotionY)) > this.touchSlop;
                        // Only horizontal movement beyond the slop starts a drag; vertical-only
                        // movement leaves the gesture with the children.
                        if (xMoved || yMoved) {
                            if (xMoved) {
                                this.dragStarted = true;
                                this.touchState = 1;
                                this.lastMotionX = x2;
                                this.targetScrollX = (float) getScrollX();
                                this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning true steals the remaining events from the children for this view's
            // onTouchEvent.
            return this.touchState != 0;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int childCount = getChildCount();
        int align = 0;
        int i = 0;
        while (i < childCount) {
            View child = getChildAt(i);
            // Gone children take no slot. Each visible child is laid out at the full view
            // width.
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                // The offset advances by each child's measured width, which comes from the same
                // exact width spec, so page i starts at i times the width.
                child.layout(align, 0, align + w, h);
                align += childWidth;
            }
            i++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The page width must be exact because page offsets are multiples of it.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MultiScreenView can only be used in EXACTLY mode.");
        }
        MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Only the first measure positions the view, at restoredPage or else defaultPage; later
        // measures keep the scroll position.
        if (this.firstLayout) {
            if (this.restoredPage < 0) {
                this.restoredPage = this.defaultPage;
            }
            this.currentPage = this.restoredPage;
            setHorizontalScrollBarEnabled(false);
            scrollTo(this.currentPage * width, 0);
            setHorizontalScrollBarEnabled(true);
            this.firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastMotionX = event.getX();
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                if (this.touchState == 1) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at the system maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, this.maxVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(this.activePointerId);
                    int width = getWidth();
                    int offsetX = getScrollX() + (width / 2);
                    // The page nearest the centre. With width 480 and scrollX 700, offsetX is 940
                    // and whichScreen is 1.
                    int whichScreen = offsetX / width;
                    float scrolled = ((float) getScrollX()) / ((float) width);
                    // A rightward fling over 200 px/s goes back at most one page. With currentPage
                    // 2, scrollX 900 and width 480, whichScreen is 2 and scrolled is 1.875, so
                    // nextPage is 1 and the snap goes to min(2, 1) = 1.
                    if (velocityX > 200 && this.currentPage > 0) {
                        int nextPage;
                        if (scrolled < ((float) whichScreen)) {
                            nextPage = this.currentPage - 1;
                        } else {
                            nextPage = this.currentPage;
                        }
                        snapToPage(Math.min(whichScreen, nextPage), velocityX, true);
                    } else if (velocityX < -200 && this.currentPage < getChildCount() - 1) {
                        int nextPage;
                        if (scrolled > ((float) whichScreen)) {
                            nextPage = this.currentPage + 1;
                        } else {
                            nextPage = this.currentPage;
                        }
                        snapToPage(Math.max(whichScreen, nextPage), velocityX, true);
                    } else {
                        snapToPage(whichScreen, 0, true);
                    }
                    // The tracker is released here only after a drag; after a tap it stays for the
                    // next gesture.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.touchState = 0;
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Not yet dragging: the same slop test as in onInterceptTouchEvent decides whether
                // this move starts a drag. lastMotionY comes from the intercepted ACTION_DOWN.
                if (this.touchState != 1) {
                    int pointerIndex2 = event.findPointerIndex(this.activePointerId);
                    int idIndex = 0;
                    if (pointerIndex2 >= 0) {
                        if (pointerIndex2 <= 32767) {
                            idIndex = pointerIndex2;
                        }
                    }
                    try {
                        float x2 = event.getX(idIndex);
                        float y2 = event.getY(idIndex);
                        boolean xMoved2 = ((int) Math.abs(x2 - this.lastMotionX)) > this.touchSlop;
                        boolean yMoved2 = ((int) Math.abs(y2 - this.lastMotionY)) > this.touchSlop;
                        if (xMoved2 || yMoved2) {
                            if (xMoved2) {
                                this.dragStarted = true;
                                this.touchState = 1;
                                this.lastMotionX = x2;
                                this.targetScrollX = (float) getScrollX();
                                this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                if (this.activePointerId < 0) {
                    this.activePointerId = 0;
                }
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                float x3 = event.getX(pointerIndex >= 0 ? pointerIndex : 0);
                // A positive deltaX means the finger moved left, so the scroll position increases
                // toward later pages.
                float deltaX = this.lastMotionX - x3;
                this.lastMotionX = x3;
                if (deltaX < 0.0f) {
                    this.targetScrollX += deltaX;
                    if (this.targetScrollX <= 0.0f) {
                        // Overscroll before the first page is limited to half a page, for example
                        // -240 with width 480.
                        this.targetScrollX = Math.max(-(getWidth() / 2), this.targetScrollX);
                    }
                    this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
                    // Only the target changes here; invalidate leads to computeScroll, which moves
                    // the view.
                    invalidate();
                    break;
                } else if (deltaX > 0.0f) {
                    this.targetScrollX += deltaX;
                    View lastChild = getChildAt(getChildCount() - 1);
                    float f = lastChild != null ? (float) lastChild.getRight() : (float) getWidth();
                    if (this.targetScrollX >= f - ((float) getWidth())) {
                        // Overscroll past the last page is also limited to half a page. With three
                        // pages of width 480, the last child ends at 1440, so the target stops at
                        // 1200.
                        this.targetScrollX = Math.min(f - (getWidth() / 2), this.targetScrollX);
                    }
                    this.lastUpdateTime = (System.nanoTime() % 1000000000000L) / 1000000000.0f;
                    invalidate();
                    break;
                } else {
                    awakenScrollBars();
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                this.touchState = 0;
                this.activePointerId = -1;
                // A cancelled gesture jumps straight back to the current page, without a snap
                // animation.
                scrollTo(this.currentPage * getWidth(), 0);
                postInvalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
