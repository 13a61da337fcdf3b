/*
 * Horizontal pager: each view given to addScreen is wrapped in an AdvertisingScreenView and the
 * screens sit side by side, so scrollX divided by the width names the visible screen.
 * onInterceptTouchEvent claims horizontal drags, onTouchEvent moves the target position
 * currentScrollX, and computeScroll eases the real scroll toward it each frame. On release
 * snapToScreen runs a Scroller animation; when it ends computeScroll commits currentScreen and
 * notifies listeners. In looping mode the targets -1 and childCount stand for the wrapped ends,
 * which dispatchDraw paints by translating the canvas by the full strip width.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

public class AdvertisingMutiScreenView extends ViewGroup {
    /**
     * Negative, about -0.0556, because ln 0.75 is below zero, so computeScroll's exp(elapsed /
     * FLING_DECAY) falls as elapsed time grows; a 16 ms gap gives exactly 0.75, so that frame
     * covers 75% of the remaining distance to currentScrollX.
     */
    private final static float FLING_DECAY = (float) (0.016d / Math.log(0.75d));
    
    private static String logTag = "applauncher.AdvertisingMutiScreenView";
    private Scroller scroller;
    private OvershootInterpolator interpolator;
    private ArrayList listeners;
    
    private Drawable screenBackground;
    private VelocityTracker velocityTracker;
    
    /**
     * True until the first onMeasure, which then places the scroll at the initial screen once.
     */
    private boolean firstLayout;    
    private int screenCount;
    private int defaultScreen;
    private int initialScreen;
    /**
     * Committed screen index; it keeps its old value during a snap and changes only in
     * computeScroll after the Scroller finishes.
     */
    private int currentScreen;
    /**
     * Destination of the running snap; -2 means none is pending, because -1 is a legal looping
     * target standing for the wrapped copy of the last screen.
     */
    private int targetScreen;
    
    private boolean isDragging;
    private boolean cancelTouch;
    /**
     * Starts true; allows scrolling one screen past either end, onto a wrapped copy of the
     * opposite screen.
     */
    private boolean isLooping;
    private int activePointerId;
    /**
     * 0 when idle, 1 while a horizontal drag is in progress or when a snap was still running at
     * touch down; computeScroll and dispatchDraw test for 1.
     */
    private int touchState;
    private float touchX;
    private float touchY;
    private int touchSlop;
    private int maxFlingVelocity;
    /**
     * Seconds taken from System.nanoTime() modulo 10^12 ns, so this clock wraps every 1000 s;
     * computeScroll adds 1000 to a negative interval to undo the wrap.
     */
    private float lastFrameTime;
    /**
     * Scroll X the view should reach during a drag; onTouchEvent moves it by the finger delta and
     * computeScroll pulls getScrollX() toward it.
     */
    private float currentScrollX;
    private AdvertisingTouchListener touchStateListener;
    
    /**
     * This constructor leaves touchSlop at 0, so any horizontal movement can start a drag, while
     * the attribute constructor uses 6 pixels.
     */
    public AdvertisingMutiScreenView(Context ctx) {
        super(ctx);
        this.interpolator = new OvershootInterpolator();
        this.scroller = new Scroller(ctx, this.interpolator);
        this.maxFlingVelocity = ViewConfiguration.get(ctx).getScaledMaximumFlingVelocity();
        this.firstLayout = true;
        this.screenCount = 0;
        this.defaultScreen = 0;
        this.initialScreen = -1;
        this.currentScreen = -1;
        this.targetScreen = -2;
        this.isDragging = false;
        this.cancelTouch = false;
        this.isLooping = true;
        this.activePointerId = -1;
        this.touchState = 0;
        this.touchSlop = 0;
        this.lastFrameTime = 0.0f;
        this.currentScrollX = 0;
        this.listeners = new ArrayList();        
        this.screenBackground = null;
        this.touchStateListener = null;
    }
    
    public AdvertisingMutiScreenView(Context ctx, AttributeSet set) {
        this(ctx, set, 0);
    }

    public AdvertisingMutiScreenView(Context ctx, AttributeSet set, int defStyle) {
        super(ctx, set, defStyle);
        this.firstLayout = true;
        this.screenCount = 0;
        this.defaultScreen = 0;
        this.initialScreen = -1;
        this.currentScreen = -1;
        this.targetScreen = -2;
        this.isDragging = false;
        this.cancelTouch = false;
        this.isLooping = true;
        this.activePointerId = -1;
        this.touchState = 0;
        this.touchSlop = 0;
        this.lastFrameTime = 0.0f;
        this.currentScrollX = 0;
        this.listeners = new ArrayList();        
        this.screenBackground = null;
        this.touchStateListener = null;

        Context appContext = getContext();
        this.interpolator = new OvershootInterpolator();
        
        this.scroller = new Scroller(appContext, this.interpolator);
        ViewConfiguration config =  ViewConfiguration.get(getContext());
        // A fixed 6 pixels rather than the scaled slop from ViewConfiguration; the horizontal move
        // must exceed it to start a drag.
        this.touchSlop = 6;
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * Clamps the target, records it in targetScreen and starts the animation; computeScroll
     * commits it later. Duration is 100 ms per screen crossed, at least one; with no velocity 100
     * ms is added, otherwise it becomes duration / (v / 2500) * 0.4 + duration. For one screen, v
     * = 5000 gives 100 / 2 * 0.4 + 100 = 120 ms and v = 1250 gives 180 ms, so faster flings finish
     * sooner.
     */
    private void snapToScreen(int whichScreen, int velocity, boolean settle) {
        int duration = 0;
        int deltaDuration = 0;

        // Looping allows -1 and childCount, the wrapped copies just outside the strip; otherwise
        // the target stays within 0..childCount-1. With 3 screens, 5 becomes 3 when looping and 2
        // when not.
        if (isLooping) {
            whichScreen = Math.max(-1, Math.min(whichScreen, getChildCount()));
        } else {
            whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        }

        this.targetScreen = whichScreen;

        // Focus is dropped only when it sits in the screen being left, so it does not stay on a
        // view that scrolls out of sight.
        View focusedChild = getFocusedChild();
        if (focusedChild != null && whichScreen != this.currentScreen
                && focusedChild == getChildAt(this.currentScreen)) {
            focusedChild.clearFocus();
        }

        int screenDelta = Math.max(1, Math.abs(whichScreen - this.currentScreen));

        // Distance from the current scroll to the target's left edge; for target -1 it ends one
        // width left of screen 0, where dispatchDraw paints the last screen.
        int delta = whichScreen * getWidth() - getScrollX();
        int baseDelta = this.currentScreen;

        duration = screenDelta * 100;

        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }

        velocity = Math.abs(velocity);

        if (velocity <= 0) {
            deltaDuration = duration + 100;
        } else {
            deltaDuration = (int) (duration / (velocity / 2500.0f) * 0.4f + duration);
        }

        // Overshoot tension grows with the number of screens crossed only for settling flings of
        // at least 2500 px/s; slower releases use the reset tension.
        if (settle && velocity >= 2500.0f) {
            this.interpolator.setTension(screenDelta);
        } else {
            this.interpolator.resetTension();
        }

        awakenScrollBars(deltaDuration);
        this.scroller.startScroll(getScrollX(), 0, delta, 0, deltaDuration);

        invalidate();
    }
    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Every registered listener must be an OnPageSelectedListener, or the cast fails. Each
     * receives the current screen and the screen count.
     */
    private void notifyScreenChanged() {
        int N = this.listeners.size();
        for (int i = 0; i < N; i++) {
            ((OnPageSelectedListener) this.listeners.get(i))
                    .onPageSelected(this.currentScreen, this.screenCount);
        }
    }
     
    public final int getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * Animates rather than jumps; snapToScreen clamps the index, and getCurrentScreen keeps the
     * old value until computeScroll commits the new one.
     */
    public final void setCurrentScreen(int whichScreen) {
        snapToScreen(whichScreen, 0, false);
    }
   
    /**
     * Every screen gets screenBackground, which starts null, and listeners hear the new count at
     * once along with the unchanged current screen.
     */
    public final void addScreen(View view) {
        AdvertisingScreenView screen = new AdvertisingScreenView(getContext());
        screen.setClickable(true);
        screen.setBackgroundDrawable(this.screenBackground);
        screen.addView(view);

        addView(screen);
        this.screenCount += 1;
        notifyScreenChanged();

        invalidate();
    }

    public final void addScreenListener(OnPageSelectedListener screenListener) {
        this.listeners.add(screenListener);
    }

    public final void setTouchStateListener(AdvertisingTouchListener listener) {
        this.touchStateListener = listener;
    }

    /**
     * Returns the view given to addScreen for that index, or null when no child exists there.
     */
    public final View getScreenContent(int screenIndex) {
        AdvertisingScreenView screen = (AdvertisingScreenView) getChildAt(screenIndex);
        return screen == null ? null : screen.getChildAt(0);
    }
     
    @Override
    public void computeScroll() {
        float f;
        int deltaX;
        // While the Scroller runs, currentScrollX and lastFrameTime follow it, so a drag that
        // starts mid-animation eases from the shown position instead of a stale target.
        if (this.scroller.computeScrollOffset()) {
            setScrollX(this.scroller.getCurrX());
            this.currentScrollX = getScrollX();
            this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
            setScrollY(this.scroller.getCurrY());
            postInvalidate();
        } else if (this.targetScreen != -2) {
            int childCount = getChildCount();
            if (this.isLooping) {
                // A wrapped target is moved to the real screen it copies: with 3 screens of 720,
                // -1 ends at scroll -720 and becomes screen 2 at 1440, and 3 ends at 2160 and
                // becomes screen 0 at 0; both positions show the same child.
                if (this.targetScreen < 0) {
                    this.currentScreen = (childCount - 1);
                    setScrollX(this.currentScreen * getWidth());
                    this.currentScrollX = getScrollX();
                } else if (this.targetScreen >= childCount) {
                    this.currentScreen = 0;
                    setScrollX(this.currentScreen * getWidth());
                    this.currentScrollX = getScrollX();
                } else {
                    this.currentScreen = this.targetScreen;
                }
            } else {
                // Without looping the index is clamped again against the present child count.
                this.currentScreen = Math.max(0,
                        Math.min(this.targetScreen, getChildCount() - 1));
            }
            this.isDragging = false;
            notifyScreenChanged();
            this.targetScreen = -2;
        } else if (this.touchState == 1) {
            f = (System.nanoTime() % 1000000000000L) / 1.0E9f;
            float timePassed = f - this.lastFrameTime;
            // Undoes the 1000 s wrap of the clock.
            if (timePassed < 0.0f) {
                timePassed += 1000.0f;
            }
            float speed = (float) Math.exp(timePassed / FLING_DECAY);
            float distance = this.currentScrollX - getScrollX();
            deltaX = (int) (distance * speed);
            setScrollX(deltaX + getScrollX());
            this.lastFrameTime = f;
            // Frames stop being requested once within 1 px of the target; the next touch move
            // invalidates again.
            if (distance > 1.0f || distance < -1.0f) {
                postInvalidate();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean paintCurrentScreenOnly=true;
        int childCount = getChildCount();
        if (childCount == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // When idle only the current screen is drawn, since the scroll rests exactly on it; a drag
        // or pending snap can show parts of two screens.
        if (this.touchState == 1 || this.targetScreen != -2) {
            paintCurrentScreenOnly = false;
        }
        if (paintCurrentScreenOnly) {
            View currentScreen = getChildAt(this.currentScreen);
            if (currentScreen != null) {
                drawChild(canvas, currentScreen, getDrawingTime());
            }
            return ;
        }
        float scrolledPos;
        View leftView;

        long drawingTime = getDrawingTime();
        // Position in screens: scroll 1080 with width 720 gives 1.5, so screens 1 and 2 are drawn;
        // any negative position gives left screen -1.
        scrolledPos = (float) getScrollX() / getWidth();
        int leftScreen = (int)(scrolledPos < 0 ? -1 :scrolledPos);
        int rightScreen = leftScreen + 1;
        if (leftScreen >= 0) {
            leftView = getChildAt(leftScreen);
            if (leftView != null) {
                drawChild(canvas, leftView, drawingTime);
            }
        } else if (isLooping) {
            // Left of screen 0 in looping mode, the last child is drawn shifted by the strip
            // width: with 3 screens of 720 it sits at 1440 and is painted at -720, and the second
            // translate restores the canvas for the right side.
            leftView = getChildAt(childCount - 1);
            if (leftView != null) {
                canvas.translate((float) (-childCount*getWidth()), 0.0f);
                drawChild(canvas, leftView, drawingTime);
                canvas.translate((float) (childCount*getWidth()), 0.0f);
            }
        }
        // The right screen is skipped when the position is a whole number; past the last screen in
        // looping mode child 0 is painted at childCount times the width, 2160 for 3 screens of
        // 720.
        if (scrolledPos != (float)leftScreen && rightScreen < getChildCount()) {
            View rightView = getChildAt(rightScreen);
            if (rightView != null) {
                drawChild(canvas, rightView, drawingTime);
            }
        } else if (isLooping && rightScreen >= getChildCount()) {
            View rightView = getChildAt(0);
            if (rightView != null) {
                canvas.translate((float) (childCount*getWidth()), 0.0f);
                drawChild(canvas, rightView, drawingTime);
                canvas.translate((float) (-childCount*getWidth()), 0.0f);
            }
        }
    }
  
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // setTouchStateListener must be called first, since down, up and cancel go to that
        // listener before anything else and a null listener throws NullPointerException.
        boolean didDispatch=true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStateListener.onActionDown();
                break;
            case MotionEvent.ACTION_UP:
                this.touchStateListener.onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.touchStateListener.onActionCancel();
                break;
        }
         
        // With cancelTouch set, children receive the event as a cancel and the view reports it
        // unhandled; the field starts false.
        if (this.cancelTouch) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            didDispatch = false;
        } else {
            didDispatch = super.dispatchTouchEvent(ev);
        }
        return didDispatch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a snap that already finished be committed and announced on attach without waiting
        // for a frame.
        computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once dragging, moves are taken at once without touching the velocity tracker.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != 0) {
            return true;
        }

        float x;
        float y;
        // Events are fed to the tracker here as well because onTouchEvent sees none of them until
        // interception begins.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                x=0;
                y=0;
                // If the active pointer is unknown, -1 or gone, the lookup fails and the move is
                // ignored.
                int pointerIndex = ev.findPointerIndex(this.activePointerId);
                try {
                    x = ev.getX(pointerIndex);
                    y = ev.getY(pointerIndex);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log.e(logTag, "pointerIndex is "+pointerIndex);
                    break;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e(logTag, "pointerIndex is "+pointerIndex);
                    break;
                }

                int xDiff = (int) Math.abs(x - this.touchX);
                int yDiff = (int) Math.abs(y - this.touchY);
                boolean xMoved = xDiff > this.touchSlop;
                boolean yMoved = yDiff > this.touchSlop;

                // Reduces to xMoved with xDiff at least yDiff: with slop 6, a move of 10 across
                // and 8 down starts a drag, 10 across and 12 down does not. The parent is then
                // kept from taking the gesture, and touchX and currentScrollX restart from here so
                // the drag begins without a jump.
                if ((xMoved || yMoved) && xMoved && xDiff >= yDiff) {
                    getParent().requestDisallowInterceptTouchEvent(true);

                    this.isDragging = true;
                    this.touchState = 1;

                    this.touchX = x;
                    this.currentScrollX = getScrollX();
                    this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();

                this.touchX = x;
                this.touchY = y;
                this.activePointerId = ev.getPointerId(0);

                // A down during a running snap is intercepted at once, so the finger catches the
                // moving page.
                this.touchState = this.scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_CANCEL:   // fall through
            case MotionEvent.ACTION_UP:
                this.touchState = 0;
                this.activePointerId = -1;

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        // Returning true while the state is nonzero takes the rest of the gesture from the
        // children.
        return this.touchState != 0;
    }

    /**
     * Children are placed left to right, each the view's width; GONE (8) children are skipped and
     * take no slot, and dx grows by the measured width, which equals the view width because
     * onMeasure gives every child the same spec.
     */
    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right,
            int bottom) {
        int dx;
        int childCount;
        View screen;
        int childWidth;
        int childHeight = bottom - top;
        childWidth = right - left;
        dx = 0;
        childCount = getChildCount();
        for (int i = 0; i < childCount; i = i + 1) {
            screen = getChildAt(i);
            if (screen.getVisibility() != 8) {
                int screenWidth = screen.getMeasuredWidth();
                screen.layout(dx, 0, dx + childWidth, childHeight);
                dx = dx + screenWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions must be EXACTLY or measuring throws IllegalStateException; each screen
        // then measures to the view's own size.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "MultiScreenView can only be used in EXACTLY mode.");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "MultiScreenView can only be used in EXACTLY mode.");
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i = i + 1) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Only on the first measure: initialScreen falls back to defaultScreen (0), and the scroll
        // jumps to its index times the width with the scrollbar disabled so the jump does not wake
        // it.
        if (this.firstLayout) {
            if (this.initialScreen < 0) {
                this.initialScreen = this.defaultScreen;
            }

            this.currentScreen = this.initialScreen;
            setHorizontalScrollBarEnabled(false);
            scrollTo(this.currentScreen * specWidth, 0);
            setHorizontalScrollBarEnabled(true);
            this.firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int whichScreen;
        int pointerIndex;
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a snap so the page stays under the finger; touchState is not changed here.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.touchX = ev.getX();
                this.activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves act only after onInterceptTouchEvent set state 1; deltaX is old x minus
                // new x, so a finger moving right gives a negative value and the target moves
                // toward lower screens.
                if (this.touchState == 1) {
                    float x = 0;
                    pointerIndex = ev.findPointerIndex(this.activePointerId);
                    try {
                        x = ev.getX(pointerIndex);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + pointerIndex);
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + pointerIndex);
                        break;
                    }
                    float deltaX = this.touchX - x;

                    this.touchX = x;
                    if (deltaX < 0.0f) {
                        if (this.isLooping) {
                            this.currentScrollX += deltaX;
                            float rightEdge = ((float) getChildCount()) * getWidth();
                            // Past one width before the start, the target wraps to the end. With 3
                            // screens of 720, rightEdge is 2160, and -730 becomes -730 + 2160 = 1430.
                            if (this.currentScrollX < ((float) (-getWidth()))) {
                                this.currentScrollX += rightEdge;
                                // The real scroll shifts by the same strip width, keeping its
                                // distance to the target unchanged for the easing.
                                super.scrollTo(getScrollX() + (int) rightEdge, getScrollY());
                            }
                            this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
                            invalidate();
                            break;
                        } else if (this.currentScrollX > 0.0f) {
                            this.currentScrollX += Math.max(-this.currentScrollX, deltaX);
                            this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
                            invalidate();
                        }
                    } else if (deltaX > 0.0f) {
                        if (this.isLooping) {
                            View lastChild = getChildAt(getChildCount() - 1);
                            this.currentScrollX += deltaX;
                            if (lastChild != null) {
                                float rightEdge = ((float) lastChild.getRight());
                                // Reaching the last child's right edge wraps the target to the
                                // start: with 3 screens of 720 the edge is 2160, 2170 becomes 10,
                                // and the real scroll moves back by 2160 to match.
                                if (rightEdge <= ((float) this.currentScrollX)) {
                                    this.currentScrollX %= rightEdge;
                                    super.scrollTo(getScrollX() - (int) rightEdge, getScrollY());
                                }
                            }
                            this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
                            invalidate();
                        } else {
                            // The right limit is the left edge of the last screen, 1440 for 3
                            // screens of 720; any delta beyond it is cut.
                            float leftBound = ((float) (getChildAt(getChildCount() - 1).getRight() - getWidth()));
                            float dx = leftBound - this.currentScrollX;
                            if (dx > 0.0f) {
                                this.currentScrollX += Math.min(dx, deltaX);
                                this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
                                invalidate();
                            }
                        }
                    } else {
                        // A zero horizontal delta only wakes the scrollbars.
                        awakenScrollBars();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                if (this.touchState == 1) {
                    // Snaps to the nearest screen by rounding: scroll 1000 with width 720 gives
                    // (1000 + 360) / 720 = 1.
                    whichScreen = getWidth();
                    snapToScreen((getScrollX() + whichScreen / 2) / whichScreen, 0, true);
                }
                this.touchState = 0;
                this.activePointerId = -1;
                recycleVelocityTracker();
                break; }
            case MotionEvent.ACTION_UP:  {
                if (this.touchState == 1) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);

                    // Pixels per second, capped at maxFlingVelocity; positive means the finger
                    // moved right.
                    int velocityX = (int) velocityTracker.getXVelocity(this.activePointerId);
                    int screenWidth = getWidth();
                    if(isLooping){
                        // A scroll of half a width or more below zero targets -1, which commits as the last screen.
                        if(getScrollX()<=-screenWidth/2){
                           whichScreen=-1; 
                        }else{
                            // A scroll between -width/2 and 0 rounds through its absolute value to
                            // screen 0: -300 with width 720 gives (300 + 360) / 720 = 0.
                            whichScreen=(int)((1*(Math.abs(getScrollX())+screenWidth/2))/screenWidth);
                        }
                    }else{
                        whichScreen   = (getScrollX() + screenWidth / 2) / screenWidth;
                    }

                    float scrolledPos = ((float) getScrollX()) / screenWidth;
                    Log.d("test", "whichScreen="+whichScreen+", scrolledPos="+scrolledPos);
                    // A rightward fling moves back at most one screen: scroll 576 with width 720
                    // rounds to 1 but lies before it, so the bound is currentScreen - 1, and with
                    // current 1 the snap targets 0.
                    if (velocityX > 100 && this.currentScreen >= 0) {
                        // Fling right
                        int bound = scrolledPos < whichScreen ? this.currentScreen - 1  : this.currentScreen;
                        Log.d("test", "455---bound="+bound);
                        snapToScreen(Math.min(whichScreen, bound), velocityX, true);
                    } else if (velocityX < -100 && this.currentScreen < getChildCount()) {
                        int bound = scrolledPos > whichScreen ? this.currentScreen + 1 : this.currentScreen;
                        Log.d("test", "462---bound="+bound);
                        snapToScreen(Math.max(whichScreen, bound), velocityX, true);
                    } else {
                        // A release under 100 px/s either way snaps to the nearest screen with
                        // velocity 0, so the reset tension applies.
                        snapToScreen(whichScreen, 0, true);
                    }
                }

                this.touchState = 0;
                this.activePointerId = -1;
                recycleVelocityTracker();
                break; }
            case MotionEvent.ACTION_POINTER_UP: {
                // If the lifted pointer was the active one, the other of the first two pointers
                // takes over and the tracker is cleared so the switch is not read as speed.
                int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                if (ev.getPointerId(pointerIndex2) == this.activePointerId) {
                    int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    try {
                        this.touchX = ev.getX(newPointerIndex);
                        this.touchY = ev.getY(newPointerIndex);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Log.e(logTag, "newPointerIndex is "+newPointerIndex);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e(logTag, "pointerIndex is "+newPointerIndex);
                    }

                    this.activePointerId = ev.getPointerId(newPointerIndex);
                    if (this.velocityTracker != null) {
                        this.velocityTracker.clear();
                    }
                }
                break; }
        }

        // Always consumes the event so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        this.currentScrollX = x;
        this.lastFrameTime = (System.nanoTime() % 1000000000000L) / 1.0E9f;
    }
}
