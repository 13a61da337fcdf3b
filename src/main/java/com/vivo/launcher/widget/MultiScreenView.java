/*
 * Runs a horizontal pager. Each added view is wrapped in a ScreenView container, and the
 * containers sit side by side one view-width apart, so scrollX picks what is shown. Finger drags
 * from onTouchEvent do not scroll directly. They move a target position, lastScrollX, and
 * computeScroll eases the real scroll toward it on every frame while touchState is DRAG. On
 * release, animateToScreen picks a screen from the position and the fling velocity and runs the
 * Scroller. Once the Scroller finishes, computeScroll commits targetScreen to currentScreen and
 * notifies listeners. The touch, drag-callback and layout paths all share currentScreen,
 * targetScreen, lastScrollX, lastScrollTime and touchState.
 */
package com.vivo.launcher.widget;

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

import com.vivo.launcher.DragScrollCallback;

import java.util.ArrayList;

public class MultiScreenView extends ViewGroup implements DragScrollCallback {
    /**
     * Nanoseconds per second; every timestamp kept below is in seconds, taken modulo 1000 s.
     */
    private static final float NANOTIME_DIV = 1000000000.0f;
    /**
     * Negative constant, so exp(elapsed / SMOOTHING_CONSTANT) equals 0.75 raised to elapsed/16 ms:
     * 16 ms gives 0.75 and 32 ms gives 0.5625.
     */
    private static final float SMOOTHING_CONSTANT = (float) (0.016d / Math.log(0.75d));
    private static String logTag = "vivoLauncher.MultiScreenView";
    /**
     * Last x offset passed in by the drag callbacks; onScrollMove scrolls by the difference from
     * it.
     */
    private float dragX = 0.0F;
    private float dragY = 0.0F;
    /**
     * Stays true until the first onMeasure has placed the scroll on currentScreen; appendScreen
     * checks it.
     */
    private boolean firstLayout = true;
    private boolean animating = false;
    private boolean touchBlocked = false;
    private int activePointerId = -1;

    private float lastTouchX;
    private float lastTouchY;

    private int screenCount = 0;
    private int defaultScreen = 0;
    /**
     * -1 until the first measure, which then takes defaultScreen.
     */
    private int initialScreen = -1;
    /**
     * -1 means there is no current screen, as after removeAllScreens.
     */
    private int currentScreen = -1;
    /**
     * -1 means no snap animation is pending; otherwise it holds the screen that the running
     * Scroller is heading to.
     */
    private int targetScreen = -1;
    private Scroller scroller;
    private ArrayList<OnScrollListener> screenListeners;
    private Drawable screenBackground;

    private int touchSlop;
    private int minSnapVelocity;
    private int maxFlingVelocity;
    private ScreenScrollInterpolator interpolator;

    private VelocityTracker velocityTracker;

    /**
     * Scroll x that the easing in computeScroll moves toward while dragging; lastScrollTime is
     * when it was last set or reached.
     */
    private float lastScrollX = 0.0F;
    private float lastScrollTime = 0.0F;

    static final int TOUCH_STATE_DRAG = 1;
    static final int TOUCH_STATE_NORMAL = 0;

    private int touchState = TOUCH_STATE_NORMAL;

    /**
     * Starts a snap to a screen. currentScreen only changes later, in computeScroll, once the
     * Scroller finishes. The index is clamped first, so with no children it becomes 0.
     */
    private void animateToScreen(int whichScreen, int velocity) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        this.targetScreen = whichScreen;
        View focusedChild = getFocusedChild();
        // Focus is cleared only when a child has it, the snap leaves the current screen, and that
        // focused child is the current screen's container.
        if (!(focusedChild == null || whichScreen == this.currentScreen || focusedChild != getChildAt(this.currentScreen))) {
            focusedChild.clearFocus();
        }
        int halfScreenSize = getMeasuredWidth() / 2;
        Math.max(1, Math.abs(whichScreen - this.currentScreen));
        // Delta is measured from the live scroll position, so a snap that starts mid-drag covers
        // just the remaining distance.
        int delta = (whichScreen * getWidth()) - getScrollX();
        int duration;
        if (velocity == 0) {
            duration = 550;
        } else {
            int snapVelocity = Math.max(this.minSnapVelocity, Math.abs(velocity));
            // Duration follows a sine-eased distance divided by the fling velocity
            duration = Math.round(Math.abs((((float) halfScreenSize) * ((float) Math.sin((float) ((Math.min(1.0F,
                    Math.abs(delta) * 1.0F / (halfScreenSize * 2)) - 0.5F) * 0.4712389167638204))) + halfScreenSize) / snapVelocity) * 1000.0F) * 3;
        }
        // Aborting first makes the new scroll start at the current position and not at the old
        // animation's end.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        // Snaps always run without overshoot.
        this.interpolator.disableOvershoot();
        awakenScrollBars(duration);
        this.scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    private void releaseVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    private void notifyScreenListeners() {
        // The size is read once, so a listener added during this loop is not called in this pass.
        int size = this.screenListeners.size();
        for (int i = 0; i < size; i++) {
            ((OnScrollListener) this.screenListeners.get(i)).onScroll(this.currentScreen, this.screenCount);
        }
    }

    public MultiScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes scale with screen density: with density 2, touchSlop is 12 px and minSnapVelocity is
     * 3000 px/s. The maximum fling comes from the platform settings.
     */
    public MultiScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.screenListeners = new ArrayList<>();
        this.screenBackground = null;
        Context localContext = getContext();
        this.interpolator = new ScreenScrollInterpolator();
        this.scroller  = new Scroller(localContext, this.interpolator);
        ViewConfiguration localViewConfiguration = ViewConfiguration.get(getContext());
        float f = getResources().getDisplayMetrics().density;
        this.touchSlop = (int) (6.0f * f);
        this.minSnapVelocity = (int) (1500.0f * f);
        this.maxFlingVelocity = localViewConfiguration.getScaledMaximumFlingVelocity();
    }

	public final void addScreenListener(OnScrollListener onScrollListener) {
		this.screenListeners.add(onScrollListener);
	}

	public final void addScreen(int index, View view) {
		int childCount = this.getChildCount();
		// An index outside 0..childCount, for example -1, appends at the end.
		if (index < 0 || index > childCount) {
			this.appendScreen(view);
			return;
		}
		Context context = this.getContext();
		ScreenView container = new ScreenView(context);
		container.setClickable(true);
		container.setBackgroundDrawable(this.screenBackground);
		container.addView(view);
		this.addView((View) container, index);
		++this.screenCount;
		int currentScreen = this.currentScreen;
		// Inserting at or before the shown screen shifts it right by one, so the same content
		// stays on screen: current 2 plus an insert at 1 gives 3.
		if (index <= this.currentScreen) {
			currentScreen = this.currentScreen + 1;
		}
		// With no current screen (-1), the first insert makes screen 0 current.
		if (currentScreen < 0) {
			currentScreen = 0;
		}
		// setCurrentScreen jumps the scroll without animation and notifies listeners.
		this.setCurrentScreen((currentScreen >= this.screenCount) ? (this.screenCount - 1) : currentScreen);
	}

	/**
	 * Unlike addScreen, this leaves currentScreen and the scroll position alone, unless there is
	 * no current screen after the first measure; then it jumps to screen 0.
	 */
	public final void appendScreen(View view) {
		ScreenView container = new ScreenView(this.getContext());
		container.setClickable(true);
		container.setBackgroundDrawable(this.screenBackground);
		container.addView(view);
		this.addView((View) container);
		++this.screenCount;
		// After the first measure, a pager that had no screens jumps to the new one and notifies
		// through setCurrentScreen.
		if (this.currentScreen < 0 && !this.firstLayout) {
			this.setCurrentScreen(0);
			return;
		}
		// Listeners learn the new screen count.
		this.notifyScreenListeners();
		this.invalidate();
	}

	@Override
	public void computeScroll() {
		// Three cases. A running Scroller drives the scroll; a finished snap commits its target;
		// otherwise, while dragging, the scroll is eased toward lastScrollX.
		if (!this.scroller.computeScrollOffset()) {
            if (this.targetScreen != -1) {
            	// The target is clamped again because screens may have been removed during the
            	// animation.
            	this.currentScreen = Math.max(0, Math.min(this.targetScreen, this.getChildCount() - 1));
            	this.animating = false;
            	this.notifyScreenListeners();
                this.targetScreen = -1;
                if (this.touchState != TOUCH_STATE_NORMAL) {
                    return;
                }
                return;
            }
            if (this.touchState != TOUCH_STATE_DRAG) {
                return;
            }
            // Ease the scroll position towards the last requested one
            float time = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
            if (time < this.lastScrollTime) { // the clock above wrapped after 1000 s
                this.lastScrollTime -= 1000.0f;
            }
            // dx is the fraction of the remaining gap covered in this frame, based on the time
            // since the last step.
            float dx = (float) Math.exp((time - this.lastScrollTime) / SMOOTHING_CONSTANT);
            float f1 = this.lastScrollX - ((float) getScrollX());
            // super.scrollTo is used so the easing target lastScrollX keeps its value.
            super.scrollTo(getScrollX() + ((int) (dx * f1)), getScrollY());
            this.lastScrollTime = time;
            // Once the gap is within 1 px, the method stops calling invalidate, so frames stop
            // requesting further easing.
            if (!(f1 > 1.0F) && !(f1 < -1.0F)) {
                return;
            }
		}
		else {
			this.animating = true;
			this.lastScrollX = this.scroller.getCurrX();
			// The Scroller's position is copied into lastScrollX so a drag that starts
			// mid-animation eases from where the page really is.
			super.scrollTo((int) this.lastScrollX, this.getScrollY());
			this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
			this.setScrollY(this.scroller.getCurrY());
		}
		// Invalidating keeps computeScroll being called on the next frame.
		this.invalidate();
	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() != 0) {
            int i;
            // When idle, only the current screen is drawn. During a drag or snap, the screen at
            // the left edge and the one after it are drawn.
            if (this.touchState == TOUCH_STATE_DRAG || this.targetScreen != -1) {
                i = 0;
            } else {
                i = 1;
            }
            long drawingTime;
            View childAt;
            if (i != 0) {
                Log.d(logTag, " dispatchDraw draw current screen " + this.currentScreen);
                childAt = getChildAt(this.currentScreen);
                if (childAt != null) {
                    drawChild(canvas, childAt, getDrawingTime());
                }
            } else {
                drawingTime = getDrawingTime();
                // Example: width 1000 and scrollX 1500 give 1.5, which draws screens 1 and 2.
                // scrollX -200 gives -0.2, which truncates to 0 and draws screens 0 and 1.
                float scrollX = ((float) getScrollX()) / ((float) getWidth());
                int i2 = (int) scrollX;
                int nextScreen = i2 + 1;
                if (i2 >= 0) {
                    childAt = getChildAt(i2);
                    if (childAt != null) {
                        Log.d(logTag, " dispatchDraw draw left screen " + i2);
                        drawChild(canvas, childAt, drawingTime);
                    }
                }
                if (scrollX != ((float) i2) && nextScreen < getChildCount()) {
                    childAt = getChildAt(nextScreen);
                    if (childAt != null) {
                        Log.d(logTag, " dispatchDraw draw right screen " + nextScreen);
                        drawChild(canvas, childAt, drawingTime);
                    }
                }
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public final int getCurrentScreen() {
        return this.currentScreen;
    }

    public final View getScreenContent(int index) {
        // Each child is a container whose first child is the view passed to addScreen or
        // appendScreen.
        ScreenView localView = (ScreenView) getChildAt(index);
        if (localView == null) {
            return null;
        }
        return localView.getChildAt(0);
    }

    public final int getScreenCount() {
        return this.screenCount;
    }

    public final int indexOfScreen(View view) {
        for (int i = 0; i < this.screenCount; i++) {
            // Matches by reference only; returns -1 when no screen holds the view.
            if (((ScreenView) getChildAt(i)).getChildAt(0) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    @Override
    public final void onDragCancel() {
        if (this.touchState == TOUCH_STATE_DRAG) {
            int width = getWidth();
            // Snaps to the nearest screen by rounding: width 1000 and scrollX 1600 give 2100 /
            // 1000 = 2.
            animateToScreen((getScrollX() + width / 2) / width, 0);
        }
        this.touchState = TOUCH_STATE_NORMAL;
    }

    @Override
    public final void onDragEnd() {
    }

    @Override
    public final void scrollLeft() {
        // While an animation is still running, the step is taken from targetScreen, so repeated
        // calls move further left.
        if (this.scroller.isFinished()) {
            if (this.currentScreen > 0) {
                animateToScreen(this.currentScreen - 1, 0);
            }
        } else if (this.targetScreen > 0) {
            animateToScreen(this.targetScreen - 1, 0);
        }

    }

    @Override
    public final void onDragMove(float offsetX, float offsetY) {
        // Starts a drag and anchors lastScrollX at the current scroll, so the easing begins with
        // no gap.
        this.touchState = TOUCH_STATE_DRAG;
        this.dragX = offsetX;
        this.dragY = offsetY;
        this.lastScrollX = (float) getScrollX();
        this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
    }

    @Override
    public final void onDragStep(float velocityX, int dragDirection, int arg3) {
        // Despite their names, snapVelocity holds the nearest screen index and rawVelocity holds
        // the exact scroll position in screens. dragDirection is used as a velocity: above 100 it
        // goes to a lower index, below -100 to a higher one.
        if (this.touchState == TOUCH_STATE_DRAG) {
            int pageWidth = getWidth();
            int halfWidth = getScrollX() + pageWidth / 2;
            int snapVelocity = halfWidth / pageWidth;
            float rawVelocity = ((float) getScrollX()) / ((float) pageWidth);
            if (dragDirection > 100 && this.currentScreen > 0) {
                // Example: width 1000, scrollX 800 and currentScreen 1 give a nearest screen of 1
                // and a position of 0.8, so the choice is min(1, 0) = 0.
                animateToScreen(Math.min(snapVelocity, rawVelocity < ((float) snapVelocity) ? this.currentScreen - 1 : this.currentScreen), dragDirection);
            } else if (dragDirection < -100 && this.currentScreen < getChildCount() - 1) {
                animateToScreen(Math.max(snapVelocity, rawVelocity > ((float) snapVelocity) ? this.currentScreen + 1 : this.currentScreen), dragDirection);
            } else {
                animateToScreen(snapVelocity, 0);
            }
        }
        this.touchState = TOUCH_STATE_NORMAL;
    }

    @Override
    public final void onScrollMove(float offsetX, float offsetY) {
        if (this.touchState == TOUCH_STATE_DRAG) {
            // The scroll moves by the change in offset since the last applied step. Moves under 1
            // px accumulate because dragX is not updated for them.
            float dragX = this.dragX - offsetX;
            if (Math.abs(dragX) >= 1.0F) {
                // lastScrollX moves in step with the direct scroll, so the easing in computeScroll
                // does not pull the page back.
                this.lastScrollX += dragX;
                this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
                scrollBy((int) dragX, 0);
                this.dragX = offsetX;
            } else {
                awakenScrollBars();
            }
        } else {
            this.touchState = TOUCH_STATE_DRAG;
            this.dragX = offsetX;
            this.dragY = offsetY;
            this.lastScrollX = (float) getScrollX();
            this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
        }
    }

    @Override
    public final void onScrollStart() {
        // Mirrors scrollLeft: advances one screen to the right, chaining from targetScreen while
        // an animation runs.
        if (this.scroller.isFinished()) {
            if (this.currentScreen < getChildCount() - 1) {
                animateToScreen(this.currentScreen + 1, 0);
            }
        } else if (this.targetScreen < getChildCount() - 1) {
            animateToScreen(this.targetScreen + 1, 0);
        }
    }

    @Override
    public final boolean shouldStartDrag(float x, float y) {
        return true;
    }

    @Override
    public final boolean onTouchDown(int offsetX, int offsetY, int pointerId) {
        return true;
    }

	public final void removeAllScreens() {
		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}
		this.removeAllViews();
		this.screenCount = 0;
		// Listeners receive (-1, 0).
		this.currentScreen = -1;
		this.notifyScreenListeners();
	}

	public final void removeScreen(int screenIndex) {
		// An index that is out of range, or a call on an empty pager, does nothing.
		if (this.getChildCount() != 0 && screenIndex >= 0 && screenIndex < this.screenCount) {
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			this.targetScreen = -1;
			ScreenView screenView = (ScreenView) this.getChildAt(screenIndex);
			if (screenView != null) {
				this.removeView((View) screenView);
				--this.screenCount;
				if (this.screenCount == 0) {
					this.currentScreen = -1;
				}
				else {
					// Removing a screen before the shown one shifts currentScreen left by one;
					// removing the shown one keeps the index and clamps it. Example: with 4
					// screens, current 3 and removing 3 leaves 3 screens, so current becomes 2.
					int n = this.currentScreen;
					if (screenIndex == this.currentScreen) {
						n = this.currentScreen;
					}
					else if (screenIndex < this.currentScreen) {
						n = this.currentScreen - 1;
					}
					if (n < 0) {
						n = 0;
					}
					if (n >= this.screenCount) {
						n = this.screenCount - 1;
					}
					this.currentScreen = n;
					// Jumps straight to the new position without animation, because the pending
					// snap target was dropped above.
					super.scrollTo(n * this.getWidth(), this.getScrollY());
					this.postInvalidate();
				}
				this.notifyScreenListeners();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs one scroll step on attach, so a finished snap's target is committed or a running
		// one continues.
		this.computeScroll();
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        int action = ev.getAction();
        // Moves that arrive while already dragging skip all processing and return true, so the
        // drag keeps the gesture from the children.
        if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE || this.touchState == TOUCH_STATE_NORMAL) {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(ev);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float x = ev.getX();
                    float y = ev.getY();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.activePointerId = ev.getPointerId(0);
                    // remainingX is the distance the snap animation still has to travel.
                    int remainingX = Math.abs(this.scroller.getFinalX() - this.scroller.getCurrX());
                    // A settled or almost settled snap (less than half the slop left, for example
                    // under 6 px with a 12 px slop) is finished at once and the touch goes to the
                    // children. Otherwise the touch catches the moving page.
                    if (this.scroller.isFinished() || remainingX < this.touchSlop / 2) {
                        this.touchState = TOUCH_STATE_NORMAL;
                        this.scroller.abortAnimation();
                        if (remainingX != 0) {
                            // The overridden scrollTo also moves lastScrollX, so later easing
                            // starts from the final position.
                            scrollTo(this.scroller.getFinalX(), this.scroller.getFinalY());
                        }
                        break;
                    }
                    this.touchState = TOUCH_STATE_DRAG;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int i = ev.findPointerIndex(this.activePointerId);
                    float x;
                    float y;
                    try {
                        x = ev.getX(i);
                        Log.d(logTag, "288pointerIndex=" + i);
                        y = ev.getY(i);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + i);
                        break;
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + i);
                        break;
                    }
                    int xDiff = (int) Math.abs(x - this.lastTouchX);
                    int yDiff = (int) Math.abs(y - this.lastTouchY);
                    int touchSlop = this.touchSlop;
                    boolean yMoved = yDiff > touchSlop;
                    boolean xMoved = xDiff > touchSlop;
                    // Movement past the slop counts only with one finger down.
                    if ((xMoved || yMoved) && ev.getPointerCount() < 2) {
                        // Only a mainly horizontal single-finger move starts a drag
                        if (xMoved && xDiff >= yDiff) {
                            this.animating = true;
                            this.touchState = TOUCH_STATE_DRAG;
                            this.lastTouchX = x;
                            this.lastScrollX = (float) getScrollX();
                            this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
                            int startScreen = this.currentScreen;
                            int previousScreen = this.currentScreen;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.touchState = TOUCH_STATE_NORMAL;
                    this.activePointerId = -1;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Intercepts only when this event left the pager in a drag.
            if (this.touchState == TOUCH_STATE_NORMAL) {
                intercept = false;
            }
            return intercept;
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int childCount = getChildCount();
        int childLeft = 0;
        // Each visible child gets the full width at the next offset; GONE children are skipped and
        // take no space.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + width, height);
                childLeft += childWidth;
            }
        }
    }

	@Override
	protected void onMeasure(int width, int height) {
		super.onMeasure(width, height);
		int screenWidth = MeasureSpec.getSize(width);
		// Both dimensions must be exact because each screen is given the pager's own size.
		if (MeasureSpec.getMode(width) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("MultiScreenView can only be used in EXACTLY mode.");
		}
		if (MeasureSpec.getMode(height) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("MultiScreenView can only be used in EXACTLY mode.");
		}
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			// Children receive the pager's exact specs, so every container is one screen in size.
			this.getChildAt(i).measure(width, height);
		}
		// The first measure puts the scroll on the starting screen: currentScreen 2 at width 1080
		// gives scrollX 2160.
		if (this.firstLayout) {
			if (this.initialScreen < 0) {
				this.initialScreen = this.defaultScreen;
			}
			if (this.currentScreen < 0) {
				this.currentScreen = this.initialScreen;
			}
			this.setHorizontalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(true);
			this.scrollTo(this.currentScreen * screenWidth, 0);
			this.firstLayout = false;
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);


        int i_activePointerId = 0;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastTouchX = (float) ev.getX();
                this.activePointerId = ev.getPointerId(0);
                if (this.touchState == TOUCH_STATE_DRAG) {
                    int startScreen = this.currentScreen;
                    int previousScreen = this.currentScreen;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchState == TOUCH_STATE_DRAG) {
                    i_activePointerId = ev.findPointerIndex(this.activePointerId);
                    float x_onTouch;
                    try {
                        x_onTouch = (float) ev.getX(i_activePointerId);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + i_activePointerId);
                        break;
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                        Log.e(logTag, "pointerIndex is " + i_activePointerId);
                        break;
                    }
                    float f_eventXDiff = this.lastTouchX - x_onTouch;
                    this.lastTouchX = x_onTouch;
                    float minX;
                    float maxX;
                    // The finger moving right makes the difference negative, which lowers the
                    // scroll toward earlier screens. Only the easing target changes here;
                    // computeScroll does the actual scrolling.
                    if (f_eventXDiff < 0.0f) {
                        // Half-speed resistance past the first screen
                        if (getScrollX() <= 0) {
                            f_eventXDiff = (float) (((double) f_eventXDiff) / 2.0d);
                        }
                        this.lastScrollX += f_eventXDiff;
                        if (this.lastScrollX <= 0.0f) {
                            // Overscroll before the first screen is capped at half a width: with
                            // width 1000, lastScrollX stays at or above -500.
                            this.lastScrollX = Math.max(-(getWidth() / 2), this.lastScrollX);
                        }
                        this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
                        invalidate();
                        break;
                    }
                    if (f_eventXDiff > 0.0f) {
                        float f_lastScrollXDiff = f_eventXDiff;
                        View view = getChildAt(getChildCount() - 1);
                        // Half-speed resistance past the last screen
                        if (view != null && getScrollX() >= view.getLeft()) {
                            f_lastScrollXDiff = (float) (((double) f_eventXDiff) / 2.0d);
                        }
                        this.lastScrollX += f_lastScrollXDiff;
                        if (view != null) {
                            maxX = (float) view.getRight();
                            // minX is the scroll position of the last screen. The target may go at
                            // most half a width past it: for a last child ending at 4000 with
                            // width 1000, the cap is 3500.
                            minX = maxX - ((float) getWidth());
                            if (this.lastScrollX >= minX) {
                                this.lastScrollX = Math.min(maxX - ((float) (getWidth() / 2)), this.lastScrollX);
                            }
                        }
                        this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
                        invalidate();
                        break;
                    }
                    awakenScrollBars();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.touchState == TOUCH_STATE_DRAG) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // The velocity is in px/s, capped at maxFlingVelocity; a positive value means
                    // the finger moved right.
                    velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(this.activePointerId);

                    int width = getWidth();
                    int scrollX = getScrollX();
                    // Example: width 1000, scrollX 1700, currentScreen 2 and velocity 2000 give
                    // whichScreen 2 and a position of 1.7, so the snap goes to min(2, 1) = 1.
                    int whichScreen = (scrollX + (width / 2)) / width;
                    float currentScreenFloat = ((float) getScrollX()) / ((float) width);
                    if (initialVelocity > 100 && this.currentScreen > 0) {
                        if (currentScreenFloat < ((float) whichScreen)) {
                            i_activePointerId = this.currentScreen - 1;
                        } else {
                            i_activePointerId = this.currentScreen;
                        }
                        animateToScreen(Math.min(whichScreen, i_activePointerId), initialVelocity);
                    } else if (initialVelocity >= -100 || this.currentScreen >= getChildCount() - 1) {
                        animateToScreen(whichScreen, 0);
                    } else {
                        if (currentScreenFloat > ((float) whichScreen)) {
                            i_activePointerId = this.currentScreen + 1;
                        } else {
                            i_activePointerId = this.currentScreen;
                        }
                        animateToScreen(Math.max(whichScreen, i_activePointerId), initialVelocity);
                    }
                }
                this.touchState = TOUCH_STATE_NORMAL;
                this.activePointerId = -1;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (this.touchState == TOUCH_STATE_DRAG) {
                    int width = getWidth();
                    animateToScreen((getScrollX() + (width / 2)) / width, 0);
                }
                this.touchState = TOUCH_STATE_NORMAL;
                this.activePointerId = -1;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Bits 8 to 15 of the action give the index of the pointer going up.
                int pointerId = (ev.getAction() & 65280) >> 8;
                if (ev.getPointerId(pointerId) == this.activePointerId) {
                    // When the tracked pointer lifts, another remaining pointer (index 0 or 1)
                    // takes over, so the drag continues without a jump.
                    i_activePointerId = pointerId == 0 ? 1 : 0;
                    try {
                        this.lastTouchX = (float) ev.getX(i_activePointerId);
                        this.lastTouchY = (float) ev.getY(i_activePointerId);
                    } catch (ArrayIndexOutOfBoundsException e3) {
                        e3.printStackTrace();
                        Log.e(logTag, "newPointerIndex is " + i_activePointerId);
                    } catch (IllegalArgumentException e4) {
                        e4.printStackTrace();
                        Log.e(logTag, "newPointerIndex is " + pointerId);
                    }
                    this.activePointerId = ev.getPointerId(i_activePointerId);
                    if (this.velocityTracker != null) {
                        // Clearing the tracker keeps movements of the lifted finger out of the
                        // fling velocity.
                        this.velocityTracker.clear();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void setCurrentScreen(int currentScreen) {
        // If the view has no width yet, the scroll lands at 0.
        int screenWidth = getWidth();
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        this.targetScreen = -1;
        this.currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        super.scrollTo(this.currentScreen * screenWidth, getScrollY());
        // lastScrollX is synced so that the easing in computeScroll has no gap to close.
        this.lastScrollX = (float) getScrollX();
        postInvalidate();
        notifyScreenListeners();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Every scroll made through this method also moves the easing target and restarts its
        // clock.
        this.lastScrollX = (float) x;
        this.lastScrollTime = (System.nanoTime() % 1000000000000L) / NANOTIME_DIV;
    }

	@Override
	public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
		boolean b = false;
		// While touches are blocked, each event reaches the children as a cancel, which ends their
		// gestures, and the event is reported as unhandled.
		if (true == this.touchBlocked) {
			motionEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(motionEvent);
		}
		else {
			b = super.dispatchTouchEvent(motionEvent);
		}
		return b;
	}

	public final void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public final void setTouchBlocked(final boolean touchBlocked) {
		this.touchBlocked = touchBlocked;
	}

}
