/*
 * Horizontal pager that lays its children side by side at the view's width and switches between
 * them by changing the view's own scroll offset. A horizontal drag past touch slop, detected in
 * onInterceptTouchEvent or onTouchEvent, sets touchState to 1. Drag moves add to targetScrollX,
 * and computeScroll steps the real offset toward it. On release or cancel, snapToScreen starts a
 * Scroller animation to a whole screen, and when it ends computeScroll commits currentScreen and
 * notifies listeners. nextScreen is -1 whenever no snap is pending. dispatchDraw draws only the
 * screens that can be visible.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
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

    /**
     * Pointer followed during a gesture; INVALID_POINTER_ID between gestures.
     */
    private int activePointerId;

    /**
     * Obtained lazily on the first event and recycled on up or cancel in onInterceptTouchEvent,
     * and after a drag release in onTouchEvent.
     */
    private VelocityTracker velocityTracker;

    /**
     * 0 is idle and 1 is dragging. A down during a running snap also sets 1, so the finger takes
     * over at once.
     */
    private int touchState;

    private float targetScrollX;//目标滚动的位置
    /**
     * Seconds taken from System.nanoTime() modulo 1000 s; computeScroll subtracts it from the
     * current reading to get the elapsed time.
     */
    private float lastScrollTime; //上次更新滚动的时间
    private float lastMotionX; //用来记录最近的事件的x坐标
    private float lastMotionY;

    private Scroller scroller;
    private BackOvershootInterpolator scrollInterpolator;
    /**
     * Makes the first onMeasure jump to the initial screen, once only.
     */
    private boolean firstLayout = true;
    /**
     * ScreenChangeListener instances, notified in the order they were added.
     */
    private ArrayList screenListeners;
    /**
     * Negative constant, 0.016 / ln 0.75 ≈ -0.0556 s. In computeScroll, exp(dt / scrollDecay) is
     * exactly 0.75 when dt is 16 ms.
     */
    private static final float scrollDecay = (float) (0.016D / Math.log(0.75D));
    private final boolean touchEnabled = true;
    private int screenCount = 0;
    private int defaultScreen = 0;
    /**
     * -1 means unset, and the first measure then takes defaultScreen.
     */
    private int initialScreen = -1;
    private int touchSlop;
    /**
     * -1 until the first onMeasure; afterwards, the screen index last settled on.
     */
    private int currentScreen = -1;
    private int nextScreen = -1; //记录滚动完成后的当前屏幕的screen index
    private int maximumFlingVelocity;
    private boolean isScrolling = false;  //跟踪是否正在滚动过程中的标志
    /**
     * When true, dispatchTouchEvent hands every event down as ACTION_CANCEL and reports it
     * unhandled.
     */
    private boolean cancelTouch = false;

    /**
     * Scroll offset captured on ACTION_DOWN in onInterceptTouchEvent. Release and cancel measure
     * the drag distance from it.
     */
    float downScrollX = -1;

    /**
     * Reset to true on up and cancel, and on a down when no snap is running. Cleared by any move
     * that is more horizontal than vertical. Readable through getAllowIntercept.
     */
    private Boolean allowIntercept = true;
    private static String logTag = "MultiScreenView";

    public MultiScreenView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MultiScreenView(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);

        activePointerId = MotionEvent.INVALID_POINTER_ID;
        touchState = 0;
        screenListeners = new ArrayList();

        scrollInterpolator = new BackOvershootInterpolator();
        // The scroller uses the overshoot interpolator, so snapToScreen can adjust its tension
        // before each snap.
        scroller = new Scroller(getContext(), scrollInterpolator);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    //滚动到指定的屏幕
    private void snapToScreen(int screen) {
        // Clamps to valid child indexes: with 3 children, 5 becomes 2 and -1 becomes 0.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        nextScreen = screen;
        Log.d(logTag, "snapToScreen, mNextScreen is " + nextScreen);
        View view = getFocusedChild();
        // Focus is cleared only when it sits in the screen being left.
        if (view != null && screen != currentScreen && view == getChildAt(currentScreen)) {
            view.clearFocus();
        }
        // Screens crossed, at least 1; e.g. going from 0 to 2 gives 2.
        int screenDelta = Math.max(1, Math.abs(screen - currentScreen));
        // Pixels to the target's left edge; e.g. width 1080, target 2 and scrollX 1200 give 960.
        int delta = screen * getWidth() - getScrollX();
        int prevScreen = currentScreen;
        // Stops a running snap so the new one starts from the current offset that startScroll
        // reads.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int duration = 300;
        int velocity = Math.abs(0);
        if (velocity >= (float) 2500) {
            scrollInterpolator.setTensionForDuration(screenDelta);
        } else {
            scrollInterpolator.clearTension();
        }

        Log.d(logTag, "snap to screen, whichScreen - mCurrentScreen is " + (screen - currentScreen));
        Log.d(logTag, "snap to screen , screenDelta is " + screenDelta);
        Log.d(logTag, "snap to screen , velocity is " + velocity);
        Log.d(logTag, "snap to screen , duration is " + duration);

        awakenScrollBars(duration);
        // nextScreen stays set until the animation ends, and computeScroll then commits it.
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    /**
     * Reports currentScreen to every listener. Because addScreen also calls this, it can report -1
     * when screens are added before the first measure.
     */
    private void dispatchScreenChanged() {
        int count = screenListeners.size();
        for (int i = 0; i < count; i++) {
            ScreenChangeListener screenChangeListener = (ScreenChangeListener) screenListeners.get(i);
            int realCount = screenCount;
            screenChangeListener.onScreenChanged(currentScreen);
        }
    }

    public final void addScreen(View view, ViewGroup.LayoutParams params) {
        // Each page is wrapped in a LinearLayout that fills the screen, and the page becomes the
        // last screen.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.addView(view, params);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        addView(linearLayout, layoutParams);
        screenCount++;
        dispatchScreenChanged();
        invalidate();
    }

    public final void addScreenListener(ScreenChangeListener screenChangeListener) {
        screenListeners.add(screenChangeListener);
    }

    public final void setAllowIntercept(Boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
    }

    public final boolean getAllowIntercept(){
        return allowIntercept;
    }

    @Override
    public void computeScroll() {
        // The cases are checked in order: a running snap drives the offset, a just-finished snap
        // is committed, or an active drag is stepped toward targetScrollX.
        if (scroller.computeScrollOffset()) {
            targetScrollX = scroller.getCurrX();
            // The scrollTo override also resets targetScrollX and lastScrollTime, so a drag that
            // interrupts the animation starts from the current spot.
            scrollTo(scroller.getCurrX(), 0);
            targetScrollX = scroller.getCurrX();
            lastScrollTime = (System.nanoTime() % 1000000000000L) / 1.0E+09F;
            postInvalidate();
            Log.d(logTag, "computeScroll: mScroller.computeScrollOffset() --- mScrollX = " + getScrollX() + " mScrollY = " + getScrollY());
        } else if (nextScreen != -1) {
            Log.d(logTag, "computeScroll:mNextScreen != INVALID_SCREEN ---mNextScreen =  " + nextScreen);
            // nextScreen is clamped again against the current child count.
            currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
            isScrolling = false;
            dispatchScreenChanged();
            nextScreen = -1;
            // Releases the hardware layers that ACTION_DOWN enabled, once the page has settled.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != null) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        } else if (touchState == 1) {
            // Uses the same modulo-1000 s clock as lastScrollTime.
            float nowTime = (System.nanoTime() % 1000000000000L) / 1e9f;
            if (nowTime < lastScrollTime) { // the clock wrapped after 1000 s
                lastScrollTime -= 1000.0f;
            }
            // Moves the offset by exp(dt / scrollDecay) of the remaining gap. Example: scroll 100,
            // target 200 and dt 16 ms give a factor of 0.75, so the new offset is 175. With dt 0
            // the factor is 1, and the offset lands on the target.
            float newTargetX = (float) Math.exp((nowTime - lastScrollTime) / scrollDecay) * (targetScrollX - getScrollX()) + getScrollX();
            float targetGap = targetScrollX - getScrollX();
            int newX = (int) newTargetX;
            // super.scrollTo skips the override, so targetScrollX keeps the drag target instead of
            // the intermediate position.
            super.scrollTo(newX, 0);
            lastScrollTime = nowTime;
            // The gap is measured before this step. Frames keep being requested while it exceeds 1
            // px.
            if (targetGap > 1.0f || targetGap < -1.0f) {
                postInvalidate();
            }

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() != 0) {
            // At rest means no drag and no pending snap, and then only the current screen is
            // drawn.
            boolean atRest = touchState == 1 ||  nextScreen != -1 ? false : true;
            if (atRest) {
                // Before the first measure currentScreen is -1, getChildAt returns null and
                // nothing is drawn.
                View view = getChildAt(currentScreen);
                if (view != null) {
                    try {
                        // An exception from drawing a child is printed and swallowed, so the frame
                        // continues.
                        drawChild(canvas, view, getDrawingTime());
                    } catch (RuntimeException runtimeException) {
                        runtimeException.printStackTrace();
                    }
                }
            } else {
                long drawingTime = getDrawingTime();
                // Fractional screen index at the left edge. Example: scrollX 1620 with width 1080
                // gives 1.5, so screens 1 and 2 are drawn; exactly 2.0 draws only screen 2.
                float invalidScreenCount = (float) getScrollX() / getWidth();
                int firstScreen = (int) invalidScreenCount;
                int lastScreen = firstScreen + 1;

                if (firstScreen >= 0) {
                    View firstScreenView = getChildAt(firstScreen);
                    if (firstScreenView != null) {
                        try {
                            drawChild(canvas, firstScreenView, drawingTime);
                        } catch (RuntimeException es) {
                            es.printStackTrace();
                        }
                    }
                }
                if (invalidScreenCount != firstScreen && lastScreen < getChildCount()) {
                    View lastScreenView = getChildAt(lastScreen);
                    if (lastScreenView != null) {
                        try {
                            drawChild(canvas, lastScreenView, drawingTime);
                        } catch (RuntimeException es) {
                            es.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // With no children, the default drawing is used.
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (cancelTouch) {
            // The event is rewritten in place before children see it. Returning false reports it
            // unhandled to the parent.
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }


    // android.view.View#onAttachedToWindow()
    // 附加到窗口时补做一次滚动计算
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        computeScroll();
    }

    // android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
    //onInterceptTouchEvent发生在TouchEvent事件进行分发的过程中，用于拦截，若onInterceptTouchEvent(ev)返回true，则后续事件直接调用本View的onTouchEvent()函数处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(logTag, "MultiScreenView onInterceptTouchEvent action is " + ev.getAction() + " isScrolling " + isScrolling);
        // Once a drag has started, every move is intercepted without re-checking slop.
        if ((ev.getAction() != MotionEvent.ACTION_MOVE) || touchState == 0) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float x = ev.getX();
                    float y = ev.getY();
                    lastMotionX = x;
                    lastMotionY = y;
                    // Tracks the first pointer of the gesture.
                    activePointerId = ev.getPointerId(0);
                    // Recorded only here, so both release rules in onTouchEvent measure from this
                    // value.
                    downScrollX = getScrollX();
                    // A touch during a snap starts dragging at once and intercepts the down
                    // without waiting for slop.
                    touchState = scroller.isFinished() ? 0 : 1;
                    if (scroller.isFinished()) {
                        allowIntercept = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touchState = 0;
                    allowIntercept = true;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointId = ev.findPointerIndex(activePointerId);
                    try {
                        // If the tracked pointer cannot be found, index 0 is used.
                        if (pointId < 0) {
                            pointId = 0;
                        }
                        float x = ev.getX(pointId);
                        float y = ev.getY(pointId);
                        // Example with slop 16: moving 20 px right and 5 px down starts a drag,
                        // while 10 px does not.
                        int xDiff = (int) Math.abs(x - lastMotionX);
                        int yDiff = (int) Math.abs(y - lastMotionY);
                        boolean xMoved = xDiff > touchSlop;

                        // This happens even below slop, so a short horizontal nudge already clears
                        // allowIntercept.
                        if (xDiff > yDiff) {
                            allowIntercept = false;
                        }

                        if (!xMoved) {
                            break;
                        }
                        isScrolling = true;
                        touchState = 1;
                        // Resetting lastMotionX keeps the slop distance out of the first drag
                        // step.
                        lastMotionX = x;
                        targetScrollX = getScrollX();
                        lastScrollTime = (System.nanoTime() % 1000000000000L) / 1.0E+09F;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Once this returns true, the rest of the gesture goes to onTouchEvent.
            return touchState != 0;
        } else {
            return true;
        }
    }


    // android.view.View#onLayout(boolean, int, int, int, int)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out each visible child at the full view width and height, and moves childLeft on by
        // its measured width. A GONE child takes no horizontal slot.
        int childLeft = 0;

        int childCount = getChildCount();

        int width = r - l;
        int height = b - t;

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                int childWidth = view.getMeasuredWidth();

                view.layout(childLeft, 0, childLeft + width, 0 + height);
                childLeft = childLeft + childWidth;
            }
        }

    }

    // android.view.View#onMeasure(int, int)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both dimensions must be EXACTLY, or measuring throws. Each child is then measured with
        // the same specs, so every page gets this view's size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MultiScreenView can only be used in EXACTLY mode.");
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MultiScreenView can only be used in EXACTLY mode.");
        }

        int childCount = getChildCount();
        int index = 0;
        // Measure children
        // 对每个子View进行measureement
        while (index < childCount) {
            View view = getChildAt(index);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            index++;
        }

        // Runs only on the first measure and jumps to the initial screen without animation; e.g.
        // screen 1 at width 1080 scrolls to 1080. Scrollbars are disabled around the jump so it
        // does not wake them.
        if (firstLayout) {
            if (initialScreen < 0) {
                initialScreen = defaultScreen;
            }
            currentScreen = initialScreen;
            setHorizontalScrollBarEnabled(false);
            scrollTo(currentScreen * width, 0);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
        }
    }

    // android.view.View#onTouchEvent(android.view.MotionEvent)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A down stops a snap midway, so the finger takes over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Every page gets a hardware layer for the touch. The layers are dropped on a
                // non-drag release or when a snap settles.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view != null) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                lastMotionX = event.getX();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchState == 1) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);//计算1s内跟踪到的移动像素数
                    int Xvelocity = (int) velocityTracker.getXVelocity(activePointerId);
                    int targetScreen = currentScreen;
                    int width = getWidth();
                    // A fling faster than 200 px/s to the right, or a drag of more than width/10
                    // px to the right, targets the previous screen; the mirror cases target the
                    // next one. Example: at width 1080 on screen 1, a slow 120 px drag left raises
                    // scrollX by 120 > 108, so the target is screen 2. The first and last screens
                    // cannot move past the ends.
                    if ((Xvelocity > 200 || downScrollX - getScrollX() > width / 10) && currentScreen > 0) {
                        targetScreen--;
                    } else if ((Xvelocity < -200 || getScrollX() - downScrollX > width / 10) && currentScreen < getChildCount() - 1) {
                        targetScreen++;
                    }
                    snapToScreen(targetScreen);

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                } else {
                    // With no drag, no snap will clear the layers, so they are dropped here.
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view != null) {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                }
                // Reset after every up, whether or not a drag happened.
                touchState = 0;
                allowIntercept = true;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == 1) {
                    // INVALID_POINTER_ID is negative, so it falls back to pointer ID 0.
                    if (activePointerId < 0) {
                        activePointerId = 0;
                    }
                    int pointId = event.findPointerIndex(activePointerId);
                    if (pointId < 0) {
                        pointId = 0;
                    }
                    float xMotion = event.getX(pointId);
                    // A positive xDiff means the finger moved left, which scrolls toward later
                    // screens.
                    float xDiff = lastMotionX - xMotion;
                    lastMotionX = xMotion;
                    // A move that would reach or pass either end is dropped. lastMotionX has
                    // already advanced, so that distance is not applied later.
                    if (getScrollX() + xDiff <= 0 || getScrollX() + xDiff >= (getChildCount() - 1) * getWidth()) {
                        break;
                    }
                    // Moves add up in targetScrollX, and computeScroll moves the real offset
                    // toward it on the next frame.
                    if (xDiff < 0) {
                        targetScrollX += xDiff;
                        if (targetScrollX <= 0) {
                            // Caps the over-scroll target at half a width before the start, e.g.
                            // -540 at width 1080.
                            targetScrollX = Math.max(-(getWidth() / 2), targetScrollX);
                        }
                        lastScrollTime = (System.nanoTime() % 1000000000000L) / 1.0E+09F;
                        invalidate();
                    } else if (xDiff > 0) {
                        targetScrollX += xDiff;
                        // Once the target passes the last page's start, it is capped half a width
                        // beyond that start; e.g. right edge 3240 and width 1080 give a cap of
                        // 2700.
                        float lastScreenRight = getChildAt(getChildCount() - 1).getRight();
                        float currentScrollX = lastScreenRight - getWidth();
                        if (targetScrollX >= currentScrollX) {
                            targetScrollX = Math.min(lastScreenRight - getWidth() / 2, targetScrollX);
                        }
                        lastScrollTime = (System.nanoTime() % 1000000000000L) / 1.0E+09F;
                        invalidate();
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    // Not dragging yet, so the same slop test as onInterceptTouchEvent decides
                    // whether a drag starts here.
                    int pointId = event.findPointerIndex(activePointerId);
                    try {
                        if (pointId < 0) {
                            pointId = 0;
                        }
                        float x = event.getX(pointId);
                        float y = event.getY(pointId);
                        int xDiff = (int) Math.abs(x - lastMotionX);
                        int yDiff = (int) Math.abs(y - lastMotionY);
                        boolean xMoved = xDiff > touchSlop;

                        if (xDiff > yDiff) {
                            allowIntercept = false;
                        }

                        if (!xMoved) {
                            break;
                        }
                        isScrolling = true;
                        touchState = 1;
                        lastMotionX = x;
                        targetScrollX = getScrollX();
                        lastScrollTime = (System.nanoTime() % 1000000000000L) / 1.0E+09F;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Cancel picks the snap target from the distance rule only, without velocity.
            case MotionEvent.ACTION_CANCEL: {
                if (touchState == 1) {
                    int currentScreen = this.currentScreen;
                    int width = getWidth();
                    if (downScrollX - getScrollX() > width / 10 && this.currentScreen > 0) {
                        currentScreen--;
                    } else if (getScrollX() - downScrollX > width / 10 && this.currentScreen < getChildCount() - 1) {
                        currentScreen++;
                    }
                    snapToScreen(currentScreen);
                }
                touchState = 0;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // When no snap was started, the offset jumps straight back to the current screen;
                // here currentScreen is the field again.
                if (scroller.isFinished()) {
                    scrollTo(currentScreen * getWidth(), 0);
                }
                postInvalidate();
                break;
            }
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    // android.view.View#scrollTo(int, int)
    @Override
    public void scrollTo(int x, int y) {
        // Every scroll through this override also syncs the drag target and timestamp to the new
        // offset, so the next drag step starts with no gap.
        super.scrollTo(x, y);
        targetScrollX = x;
        lastScrollTime = (System.nanoTime() % 1000000000000L) / 1e9f;
    }
}
