/*
 * Hosts theme items as absolutely placed child views across several pages laid out along one axis,
 * and pages between them by touch, by scrollLeft/scrollRight or by direct calls.
 * onInterceptTouchEvent and determineScrollDirection decide when a gesture becomes a page scroll;
 * onTouchEvent then follows the finger through scrollBy/scrollTo and, on release, picks a target
 * page for snapToScreenWithVelocity, smoothScrollToScreen or snapToDestination, all of which start
 * the shared Scroller through animateScrollTo. computeScroll steps that Scroller and commits
 * mNextScreen into mCurrentScreen. onMeasure and onLayout derive the scroll limit and page stride
 * from the sizes given to setScreenLayout, so with zero screens both touch handlers defer to
 * FrameLayout. The view also acts as drag source and drop target, runs an icon wobble in
 * dispatchDraw while animating, and forwards time and screen broadcasts to listeners while
 * attached.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.ItemTouchListener;
import com.vivo.launcher.scene.theme.data.ThemeItem;

import java.util.ArrayList;

/**
 * Acts as touch pager, drag source, drop target and scroll and layout provider at once; all of
 * these roles share the scroll and drag fields below.
 */
public class MultiViewMainScreenLandscape extends FrameLayout implements ItemTouchListener, OnScrollListener, DragSource, OnLayoutListener {

    private static final String LOG_TAG = "MultiViewMainScreenLandscape";

    /**
     * Rotation value given to wobbling icons when mAnimationType is 2; dispatchDraw flips its sign
     * on each throttled frame.
     */
    private static final int ANIM_DEGREE = 2;
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Width in pixels of the band at each end of the paging axis; a down event inside it makes
     * onInterceptTouchEvent return true at once.
     */
    private static final int DRAG_RECT_CORNER = 25;
    /**
     * Fraction of the view size a slow drag must cover to change page; with a 1000 px wide view a
     * drag must exceed 400 px.
     */
    private static final float MIN_PAGE_SCROLL_DISTANCE = 0.4f;
    /**
     * Milliseconds per page for smoothScrollToScreen; going from page 1 to page 3 takes 130 * (2 +
     * 1) = 390 ms.
     */
    private static final int ANIM_DURATION = 130;
    /**
     * Scale factor in the velocity-based snap duration of snapToScreenWithVelocity.
     */
    private static final int SWIPE_SNAP_TIME = 900;

    /**
     * Touch states: at rest, following the finger, or a down outside the view before or after it
     * along the paging axis.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int OVERSCROLL_LEFT = 2;
    private static final int OVERSCROLL_RIGHT = 3;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    protected boolean mIsTouching = true;
    private int mLayoutOffsetX = 0;
    private int mLayoutOffsetY = 0;
    private int mOneScreenWidth = 0;
    private int mOneScreenHeight = 0;
    private int mScreenCount = 0;
    /**
     * Target page of the running scroll animation, or -1 when none is pending; computeScroll
     * commits it once the Scroller finishes.
     */
    protected int mNextScreen = -1;
    /**
     * Id of the pointer whose moves drive scrolling; -1 between gestures.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mTouchState = TOUCH_STATE_REST;
    protected int mTouchSlop;
    /** True when pages are laid out horizontally, false for vertical paging. */
    private boolean mHorizontal = true;
    protected Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Minimum release velocity in pixels per second that onTouchEvent counts as a fling.
     */
    private int mFlingThreshold = 300;
    private int mPagingTouchSlop;
    private int mMaximumVelocity;
    /**
     * When true, determineScrollDirection starts scrolling only past the paging touch slop rather
     * than the plain touch slop.
     */
    private boolean mLockDirection = true;

    private Context mContext = null;

    private float mDownX;
    private float mLastX;
    /**
     * Fractional pixel left over when a move delta is truncated for scrollBy; it is added to the
     * next move so slow drags lose no distance.
     */
    private float mSubpixelX;
    private float mTotalMotionX;
    private float mDownY;
    private float mLastY;
    private float mSubpixelY;
    private float mTotalMotionY;

    /**
     * Largest scroll offset along the paging axis, recomputed in onMeasure and on the first layout
     * after init or resetScreenState.
     */
    private int mMaxScrollX = 0;
    private int mMaxScrollY = 0;
    /**
     * Logical scroll position last passed to scrollTo; unlike getScrollX it is not clamped, so it
     * can lie below 0 or past the maximum.
     */
    private int mScrollPositionX;
    private int mScrollPositionY;

    private float mLastScrollX;
    private float mLastScrollY;
    private float mLastScrollTime;
    /**
     * Listeners that receive onTimeChanged from the broadcast receiver; addScrollListener rejects
     * null and duplicates.
     */
    ArrayList<TimeChangeListener> mScrollListeners = new ArrayList<>();
    /**
     * When true, scrollTo lets content move past an edge by a damped amount from
     * getOverScrollOffset instead of clamping.
     */
    private boolean mOverScroll = false;
    /**
     * When true, finger moves only invalidate instead of calling scrollBy.
     */
    private boolean useInvalidate = false;

    /**
     * View and item being dragged from this layout; set in onItemClick and cleared in
     * onDropCompleted.
     */
    private View mDragView = null;
    private ThemeItem mDragItemInfo = null;
    private MainScreenController mDragController;
    private boolean mIsInEditMode = false;
    private boolean mIsAnimating = false;
    private ScreenChangeListener mScreenChangeListener;
    private int mCurrentScreen = 0;
    /**
     * Page last reported to mScreenChangeListener, passed as the "from" page on the next
     * notification.
     */
    private int mLastNotifiedScreen = 0;
    /**
     * Dropped item with sortOrder 2, 4 or 5; onDrop stores it here instead of creating a view.
     */
    private ThemeItem mPendingItemInfo = null;
    /**
     * Multiplies item cells when laying out children and divides drop coordinates back into cells;
     * page widths are scaled by it too.
     */
    private float mScreenScale = 1.0f;
    /**
     * When true, the next onLayout recomputes scroll limit and page stride and then clears the
     * flag.
     */
    private boolean mFirstTimeInit = true;
    /**
     * Scroll distance between neighbouring pages; page n sits at mPageStride * n.
     */
    private int mPageStride = 0;
    SceneLauncherFragment mLauncher = null;
    private int mPreviousScreen;
    /**
     * Wobble animation type; 2 rocks icons by rotation, any other value moves them through
     * IconPositionable.POSITIONS.
     */
    private int mAnimationType = 1;
    /**
     * Wobble phase: -1 until enterEditMode, 0 for the frame that assigns start positions, then 1
     * while stepping through positions.
     */
    private int mAnimationPhase = -1;
    /**
     * Directions handed to even and odd children in phase 0; they swap each time a child's start
     * index wraps to 0.
     */
    private int mLeftSwapValue = 0;
    private int mRightSwapValue = 1;
    /**
     * Union of the bounds of children moved in the last wobble frame, used to limit the delayed
     * redraw.
     */
    protected Rect dirtyRect = new Rect();
    /**
     * Wall-clock time of the last wobble frame; frames closer than 65 ms apart are skipped.
     */
    protected long mLastDrawTime = 0;

    /** Receives time and screen broadcasts and forwards them to the listeners. */
    private ScanTask mTimeChangeReceiver = new ScanTask();
    /** Indicates that the receiver has been registered. */
    private boolean mReceiverRegistered = false;

    /**
     * Pixels taken off the page height in vertical paging.
     */
    private int mBottomOffset = 0;

    /**
     * When true, updateChildAnimations returns without starting or stopping anything.
     */
    boolean animationsPaused = false;

    public MultiViewMainScreenLandscape(Context context) {
        super(context);
        init(context);
    }

    public MultiViewMainScreenLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiViewMainScreenLandscape(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Maps a distance ratio in [0, 1] through a sine centred at 0.5, giving a negative value below
     * 0.5, zero at 0.5 and a positive value above, so snapToScreenWithVelocity stretches snap time
     * for longer distances.
     */
    private static float interpolate(float x) {
        return (float) Math.sin((float) ((x - 0.5f) * 0.4712389167638204));
    }

    /**
     * Shared setup for all constructors; slops and maximum fling velocity come from
     * ViewConfiguration, so thresholds scale with screen density.
     */
    private void init(Context context) {
        this.mContext = context;
        mScroller = new Scroller(getContext(), new QuinticEaseOutInterpolator());
        mLastNotifiedScreen = 0;
        mCurrentScreen = 0;
        mHorizontal = true;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mIsInEditMode = false;
        mIsAnimating = false;
    }

    /**
     * Creates the tracker lazily; recycleVelocityTracker releases it at the end of each gesture,
     * so every gesture starts with empty history.
     */
    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Listeners must not add or remove themselves from the list inside onTimeChanged, as the
     * ArrayList iterator would then throw ConcurrentModificationException.
     */
    private void notifyTimeChanged(Time time) {
        if (mScrollListeners != null && mScrollListeners.size() > 0) {
            for (TimeChangeListener listener : mScrollListeners) {
                listener.onTimeChanged(time);
            }
        }
    }

    /**
     * Turns an overshoot past an edge into a damped view scroll: half the overshoot, capped at
     * half the view size. With width 1000, an overshoot of -200 gives -100; an overshoot of 1500
     * past the right end gives 0.75, capped to 0.5, so 500 plus mMaxScrollX.
     */
    private int getOverScrollOffset(float x) {
        int measure = mHorizontal ? getMeasuredWidth() : getMeasuredHeight();
        float suggestDist = (x / measure) * 0.5f;
        if (suggestDist == 0) {
            return 0;
        }
        float approxiOverscrollDist = 0.5f;
        float approxiSuggestDist = Math.abs(suggestDist) >= approxiOverscrollDist ?
                suggestDist / (Math.abs(suggestDist)) * approxiOverscrollDist :
                suggestDist;

        int offsetX = Math.round((approxiSuggestDist) * measure);
        if (x < 0) {
            return offsetX;
        } else {
            return mHorizontal ? (offsetX + mMaxScrollX) : (offsetX + mMaxScrollY);
        }
    }

    /**
     * Clamps the page to [0, count - 1] and animates from the logical position; with stride 1000,
     * page 2 and position 1300 the delta is 700. With zero screens the clamp yields page 0.
     */
    private void scrollToScreen(int whichScreen, int duration) {
        whichScreen = Math.max(0, Math.min(whichScreen, mScreenCount - 1));
        if (mHorizontal) {
            animateScrollTo(whichScreen, mPageStride * whichScreen - mScrollPositionX, duration);
        } else {
            animateScrollTo(whichScreen, mPageStride * whichScreen - mScrollPositionY, duration);
        }
    }

    /**
     * A duration of 0 means one millisecond per pixel, so a 700 px delta takes 700 ms. Any running
     * animation is aborted first so the new one starts from the logical position. mCurrentScreen
     * still holds the page being left when the listener is notified here; computeScroll notifies
     * again after committing the target.
     */
    private void animateScrollTo(int newScreen, int delta, int duration) {
        mNextScreen = newScreen;
        awakenScrollBars(duration);
        if (duration == 0) {
            duration = Math.abs(delta);
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (mHorizontal) {
            mScroller.startScroll(mScrollPositionX, 0, delta, 0, duration);
        } else {
            mScroller.startScroll(0, mScrollPositionY, 0, delta, duration);
        }
        notifyScreenChanged();
        invalidate();
    }

    /**
     * Measures movement since the last recorded point and enters scrolling only when the move
     * along the paging axis passes the slop and exceeds the cross-axis move scaled by screen width
     * over height. On a 1920x1080 screen with a 10 px vertical move, the horizontal move must
     * exceed 1920 * 10 / 1080 = 17 px. Once scrolling starts, the last point and subpixel reset so
     * later moves scroll from here.
     */
    private void determineScrollDirection(MotionEvent ev) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return;
        }
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);

        final int xDiff = (int) Math.abs(x - mLastX);
        final int yDiff = (int) Math.abs(y - mLastY);

        final int touchSlop = Math.round(1.0f * mTouchSlop);
        final boolean xPaged = xDiff > mPagingTouchSlop;
        final boolean yPaged = yDiff > mPagingTouchSlop;
        final boolean xMoved = xDiff > touchSlop;
        final boolean yMoved = yDiff > touchSlop;

        // If none of these is true, the pointer did not actually move.
        if (xMoved || xPaged || yMoved || yPaged) {
            boolean shallScroll = false;
            // The vertical branch uses the same width-to-height factor, applied to the horizontal
            // move.
            if (mHorizontal) {
                shallScroll = mLockDirection ? xPaged : xMoved;
                if (shallScroll && xDiff > SceneLauncherFragment.getScreenWidth() * yDiff / SceneLauncherFragment.getScreenHeight()) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mTotalMotionX += Math.abs(mLastX - x);
                    mLastX = x;
                    mSubpixelX = 0;
                    mLastScrollX = getScrollX();
                    mLastScrollTime = (float) System.nanoTime() / 1000000000.0f;
                }
            } else {
                shallScroll = mLockDirection ? yPaged : yMoved;
                if (shallScroll && yDiff > SceneLauncherFragment.getScreenWidth() * xDiff / SceneLauncherFragment.getScreenHeight()) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mTotalMotionY += Math.abs(mLastY - y);
                    mLastY = y;
                    mSubpixelY = 0;
                    mLastScrollY = getScrollY();
                    mLastScrollTime = (float) System.nanoTime() / 1000000000.0f;
                }
            }
        }
    }

    /**
     * Duration grows with the page distance from mCurrentScreen, not from any running target;
     * staying on the same page still takes 130 ms.
     */
    private void smoothScrollToScreen(int whichScreen) {
        int duration = ANIM_DURATION
                * (Math.abs(whichScreen - mCurrentScreen) + 1);
        scrollToScreen(whichScreen, duration);
    }

    /**
     * Snaps to the given screen with a duration depending on the distance to
     * travel and the incoming velocity.
     */
    private void snapToScreenWithVelocity(int whichScreen, int velocity) {
        // Clamped here as well because the target is used directly in the delta below, not only
        // through scrollToScreen.
        whichScreen = Math.max(0, Math.min(whichScreen, mScreenCount - 1));

        int scrollX, delta;

        if (mHorizontal) {
            int halfScreenSize = getMeasuredWidth() / 2;
            scrollX = mPageStride * whichScreen;
            delta = scrollX - mScrollPositionX;

            // Releases slower than 250 px/s use a fixed 550 ms scroll regardless of distance.
            if (Math.abs(velocity) < 250) {
                scrollToScreen(whichScreen, 550);
            } else {
                // With width 1000 and a 500 px delta the ratio is 0.5, interpolate gives 0,
                // distance1 is 500; at 3000 px/s the duration is round(500 / 3000 * 900) * 4 = 600
                // ms. Velocities under 2200 count as 2200, so 1000 px/s gives round(204.5) * 4 =
                // 820 ms.
                float distanceRatio = Math.min(1f, 1.0f * Math.abs(delta) / (2 * halfScreenSize));
                float distanceInfluenceForSnapDuration = interpolate(distanceRatio);
                float distance1 = halfScreenSize * distanceInfluenceForSnapDuration + halfScreenSize;
                int duration = Math.round(
                        Math.abs(distance1 / Math.max(2200, Math.abs(velocity))) * SWIPE_SNAP_TIME) * 4;
                animateScrollTo(whichScreen, delta, duration);
            }
        } else {
            // Mirrors the horizontal branch using the measured height and the vertical logical
            // position.
            int halfScreenSize = getMeasuredHeight() / 2;
            scrollX = mPageStride * whichScreen;
            delta = scrollX - mScrollPositionY;

            if (Math.abs(velocity) < 250) {
                scrollToScreen(whichScreen, 550);
            } else {
                float distanceRatio = Math.min(1f, 1.0f * Math.abs(delta) / (2 * halfScreenSize));
                float distanceInfluenceForSnapDuration = interpolate(distanceRatio);
                float distance1 = halfScreenSize * distanceInfluenceForSnapDuration + halfScreenSize;
                int duration = Math.round(
                        Math.abs(distance1 / Math.max(2200, Math.abs(velocity))) * SWIPE_SNAP_TIME) * 4;
                animateScrollTo(whichScreen, delta, duration);
            }
        }
    }

    /**
     * When the lifted pointer is the tracked one, tracking moves to index 1 if index 0 lifted,
     * else to index 0. Down and last points reset to that pointer so the next move does not jump,
     * and velocity history is cleared because it belongs to the old pointer.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastX = mDownX = ev.getX(newPointerIndex);
            mLastY = mDownY = ev.getY(newPointerIndex);
            mSubpixelX = 0;
            mSubpixelY = 0;

            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Picks the page whose centre lies nearest the centre of the view. With a scaled page width of
     * 1000 and scrollX 1400 the view centre is 1900; page 1's centre at 1500 is 400 away and page
     * 2's at 2500 is 600 away, so page 1 wins. Despite its name, halfScreenSize holds the full
     * page size.
     */
    private void snapToDestination() {
        int halfScreenSize;
        int whichScreen = -1;
        if (mHorizontal) {
            halfScreenSize = (int) (mOneScreenWidth * mScreenScale);
            int screenPos = getScrollX() + (halfScreenSize / 2);
            int finalWidth = Integer.MAX_VALUE;

            for (int i = 0; i < mScreenCount; ++i) {
                int screenDelta = Math.abs(halfScreenSize * i +
                                (halfScreenSize / 2) - screenPos);

                if (screenDelta < finalWidth) {
                    finalWidth = screenDelta;
                    whichScreen = i;
                }
            }
        } else {
            // The vertical branch measures pages by the full measured height, not by mPageStride.
            halfScreenSize = getMeasuredHeight();
            int screenPos = getScrollY() + (halfScreenSize / 2);
            int finalHeight = Integer.MAX_VALUE;

            for (int i = 0; i < mScreenCount; ++i) {
                int screenDelta = Math.abs(halfScreenSize * i +
                                (halfScreenSize / 2) - screenPos);

                if (screenDelta < finalHeight) {
                    finalHeight = screenDelta;
                    whichScreen = i;
                }
            }
        }
        // With no screens whichScreen stays -1 and scrollToScreen clamps it to 0.
        scrollToScreen(whichScreen, 550);
    }

    /**
     * Sends the previously reported page and the current one, then records the current page so the
     * next call reports a move from it.
     */
    private void notifyScreenChanged() {
        if (mScreenChangeListener != null) {
            mScreenChangeListener.onScreenChanged(mLastNotifiedScreen, mCurrentScreen);
        }
        mLastNotifiedScreen = mCurrentScreen;
    }

    /**
     * While a scroll is running, steps from the pending target rather than the current page, so
     * repeated calls chain: with page 2 pending, the next call heads for page 1.
     */
    @Override
    public void scrollLeft() {
        if (mScroller.isFinished()) {
            ConditionalLog.log(false, LOG_TAG, "scrollLeft  mCurrentScreen = " + mCurrentScreen);
            if (mCurrentScreen > 0) {
                smoothScrollToScreen(mCurrentScreen - 1);
            }
        } else {
            ConditionalLog.log(false, LOG_TAG, "scrollLeft  mNextScreen = " + mNextScreen);
            if (mNextScreen > 0) {
                smoothScrollToScreen(mNextScreen - 1);
            }
        }
    }

    /**
     * Sets the orientation of the home screen.
     */
    public void setOrientation(int orientation) {
        // Any orientation other than portrait, including undefined, selects horizontal paging;
        // scroll limit and stride follow on the next measure.
        mHorizontal = orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets the layout size for the given orientation.
     */
    public void setScreenLayout(int w, int h, int screenCount) {
        // mBottomOffset is subtracted at call time, so setBottomOffset has to come first for the
        // page height to include it.
        mViewWidth = w;
        mViewHeight = h;
        mScreenCount = screenCount;
        // Guards the division when no screens are given; both page sizes are then zero.
        if (mScreenCount != 0) {
            mOneScreenWidth = (mViewWidth * mScreenCount) / mScreenCount;
            mOneScreenHeight = (mViewHeight * mScreenCount) / mScreenCount - mBottomOffset;
        } else {
            mOneScreenWidth = 0;
            mOneScreenHeight = 0;
        }
    }

    @Override
    public void onDragEnter(int x, int y, int width, int height) {
        ConditionalLog.log(false, LOG_TAG, "onDragEnter x = " + x + ", y = " + y + ", xOffset = " + width + ", yOffset = " + height);
    }

    public void setLauncher(SceneLauncherFragment launcher) {
        mLauncher = launcher;
    }

    public void setScreenChangeListener(ScreenChangeListener listener) {
        mScreenChangeListener = listener;
    }

    /**
     * Adds a listener for time changes.
     *
     * @param listener The listener to add.
     */
    public void addScrollListener(TimeChangeListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    /**
     * The controller must not be null. Before attach the window token is null, and
     * onAttachedToWindow passes the token again.
     */
    public void setDragController(MainScreenController dragController) {
        mDragController = dragController;
        mDragController.setWindowToken(getWindowToken());
    }

    /**
     * Drops from this view move the dragged item to the new cell; drops from other sources with
     * sortOrder 3, 8 or 9 create a new icon view, 2, 4 and 5 are kept as pending, and other types
     * are ignored. The cell is (scroll + touch - offset) / scale, the size arguments serving as
     * the touch offset inside the dragged view: scrollX 1000, x 300, offset 40 at scale 1 give
     * cellX 1260.
     */
    @Override
    public void onDrop(DragSource source, int x, int y,
            int width, int height, Object info) {
        ConditionalLog.log(false, LOG_TAG, "onDrop x = " + x + ", y = " + y + ", xOffset = " + width + ", yOffset = " + height);
        ThemeItem dropInfo = null;
        if (source == null) {
            return;
        } else if (source == this) {
            if (mDragView != null && mDragItemInfo != null) {
                // A drag that began on the sort-mode child of an icon is moved up to the icon
                // itself, whose tag holds the ThemeItem and which is laid out by cell.
                if (mDragView instanceof SortModeView
                        && mDragView.getParent() != null && mDragView.getParent() instanceof IconItemView) {
                    mDragView = (View) mDragView.getParent();
                }

                Object dragTag = mDragView.getTag();
                if (dragTag instanceof ThemeItem) {
                    dropInfo = (ThemeItem) dragTag;
                    dropInfo.cellX = (int) ((getScrollX() + x - width) / mScreenScale);
                    dropInfo.cellY = (int) ((getScrollY() + y - height) / mScreenScale);
                    ConditionalLog.log(false, LOG_TAG, "on dropinfo.cellx = " + dropInfo.cellX + ", celly = " + dropInfo.cellY);
                    if (mLauncher != null) {
                        mLauncher.updateItem(dropInfo);
                    }
                }
                // After a drop the icon goes back into sort mode: requestSortMode in edit mode,
                // startSortMode otherwise.
                if (mDragView instanceof IconItemView) {
                    if (mIsInEditMode) {
                        ((IconItemView) mDragView).requestSortMode();
                    } else {
                        ((IconItemView) mDragView).startSortMode();
                    }
                }
                // Moves the dropped view to the end of the child list so it draws above its
                // siblings.
                mDragView.bringToFront();
            }
        } else {
            ConditionalLog.log(false, LOG_TAG, "onDrop dragInfo = " + String.valueOf(info));
            if (info != null && info instanceof ThemeItem && mLauncher != null) {
                dropInfo = (ThemeItem) info;
                ConditionalLog.log(false, LOG_TAG, "onDrop item title = " + dropInfo.title + ", itemType = " + dropInfo.sortOrder);
                dropInfo.cellX = (int) ((getScrollX() + x - width) / mScreenScale);
                dropInfo.cellY = (int) ((getScrollY() + y - height) / mScreenScale);
                ConditionalLog.log(false, LOG_TAG, "on dropinfo.cellx = " + dropInfo.cellX + ", celly = " + dropInfo.cellY);
                if (dropInfo.sortOrder == 3
                        || dropInfo.sortOrder == 8
                        || dropInfo.sortOrder == 9) {
                    ConditionalLog.log(false, LOG_TAG, "onDrop dragView cellX = " + dropInfo.cellX + ", cellY = " + dropInfo.cellY);
                    LayoutParams lpDragView = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // The view gets a new ThemeItem built from the dropped item's fields, and the
                    // sort-mode flag is true only for sortOrder 3.
                    IconItemView itemView = new IconItemView(mContext,
                            new ThemeItem(mLauncher, dropInfo.title, dropInfo.intent, dropInfo.bitmap, dropInfo.cellX,
                                    dropInfo.cellY, dropInfo.angle, dropInfo.sortOrder, dropInfo.zIndex, dropInfo.interval),
                            dropInfo.sortOrder == 3);
                    itemView.setDragListener((ItemTouchListener) this);
                    itemView.setOnClickListener(mLauncher);
                    itemView.setOnLongClickListener(mLauncher);
                    if (mIsInEditMode) {
                        itemView.requestSortMode();
                    } else {
                        itemView.startSortMode();
                    }
                    this.addView(itemView, lpDragView);
                    // Only items whose zIndex is a valid scene type are passed to the launcher's
                    // layer-type check.
                    if (SceneLauncherFragment.isValidSceneType(dropInfo.zIndex)) {
                        mLauncher.setLayerTypeIfLarge(itemView, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
                    }
                } else if (dropInfo.sortOrder == 2 || dropInfo.sortOrder == 4) {
                    mPendingItemInfo = dropInfo;
                } else if (dropInfo.sortOrder == 5) {
                    mPendingItemInfo = dropInfo;
                }
            }
        }
    }

    /**
     * Stops sort mode on non-gone icons and resets animation mode on all icons, then has the
     * launcher schedule its delayed step and turn dock bar items off. mIsAnimating is cleared
     * first so dispatchDraw stops wobble frames.
     */
    public void exitEditMode(boolean animate) {
        mIsAnimating = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE && child instanceof IconItemView) {
                ((IconItemView) child).stopSortMode();
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof IconItemView) {
                ((IconItemView) child).setAnimationMode(0);
            }
        }
        if (mLauncher != null) {
            mLauncher.scheduleDelayed(200, animate);
            mLauncher.setDockbarItemsState(false);
        }
    }

    @Override
    public boolean canDragEnter(int x, int y) {
        ConditionalLog.log(false, LOG_TAG, "canDragEnter x = " + x + ", y = " + y + ", xOffset = 0" + ", yOffset = 0");
        return true;
    }

    /**
     * Starts dragging the given view.
     */
    @Override
    public boolean onItemClick(View v, ThemeItem item) {
        boolean result = false;
        if (v != null && item != null) {
            result = true;
            mDragView = v;
            v.clearFocus();
            v.setPressed(false);
            mDragItemInfo = item;
            mDragController.startDrag(v, this, v.getTag(), MainScreenController.DRAG_ACTION_MOVE, true);
        }
        return result;
    }

    @Override
    public void scrollRight() {
        // Mirrors scrollLeft, chaining from the pending target while a scroll is running.
        if (mScroller.isFinished()) {
            ConditionalLog.log(false, LOG_TAG, "scrollRight  mCurrentScreen = " + mCurrentScreen);
            // The upper bound uses the screen count; scrollToScreen still clamps to mScreenCount -
            // 1.
            if (mCurrentScreen < mScreenCount - 1) {
                smoothScrollToScreen(mCurrentScreen + 1);
            }
        } else {
            ConditionalLog.log(false, LOG_TAG, "scrollRight  mNextScreen = " + mNextScreen);
            if (mNextScreen < mScreenCount - 1) {
                smoothScrollToScreen(mNextScreen + 1);
            }
        }
    }

    /**
     * Sets the bottom offset used in vertical layout.
     */
    public void setBottomOffset(int bottom) {
        mBottomOffset = bottom;
    }

    @Override
    public void onDragOver(int x, int y, int width, int height) {
        ConditionalLog.log(false, LOG_TAG, "onDragOver x = " + x + ", y = " + y + ", xOffset = " + width + ", yOffset = " + height);
    }

    @Override
    public void onDropCompleted() {
        mDragItemInfo = null;
        mDragView = null;
        ConditionalLog.log(false, LOG_TAG, "onDropCompleted");
    }

    @Override
    public void onDragExit(int x, int y, int width, int height) {
        ConditionalLog.log(false, LOG_TAG, "onDragExit x = " + x + ", y = " + y + ", xOffset = " + width + ", yOffset = " + height);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            ConditionalLog.log(false, LOG_TAG, "getScrollX() = " + getScrollX() + ", scroller.x = " + mScroller.getCurrX());
            if (mHorizontal) {
                if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
                    scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                }
            } else {
                if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
                    scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                }
            }
            invalidate();
        } else if (mNextScreen != -1) {
            mPreviousScreen = mCurrentScreen;
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, mScreenCount - 1));
            mNextScreen = -1;
            notifyScreenChanged();
            if (mTouchState == TOUCH_STATE_REST) {
                int previousScreen = mPreviousScreen;
                int currentScreen = mCurrentScreen;
            }
        }
    }

    @Override
    public int getScrollPositionX() {
        return getScrollX();
    }

    @Override
    public boolean acceptDrop(int x, int y, int width, int height) {
        ConditionalLog.log(false, LOG_TAG, "acceptDrop x = " + x + ", y = " + y + ", xOffset = " + width + ", yOffset = " + height);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        if ((mIsInEditMode || mIsAnimating) && childCount > 0) {
            long drawingTime = System.currentTimeMillis();
            // The absolute difference means a backward jump of the wall clock by 65 ms or more
            // also lets a frame through.
            if (Math.abs(drawingTime - mLastDrawTime) >= 65) {
                // An empty rect takes the bounds of the first child unioned into it, so the rect
                // covers only children moved this frame.
                dirtyRect.set(0, 0, 0, 0);
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    boolean dragging = false;
                    if (child != null && child instanceof IconItemView) {
                        ThemeItem info = (ThemeItem) ((IconItemView) child).getTag();
                        dragging = info != null && info.sortOrder != 1;
                    }
                    if (dragging && child instanceof IconPositionable) {
                        child.setDrawingCacheEnabled(false);
                        IconPositionable positionable = (IconPositionable) child;
                        positionable.setAnimationMode(mAnimationType);
                        if (mAnimationType == 2) {
                            if (i % 2 == 0) {
                                if (positionable.getRotationDegree() == 0f) {
                                    positionable.setRotationDegree(ANIM_DEGREE);
                                } else {
                                    positionable.setRotationDegree(-positionable.getRotationDegree());
                                }
                            } else {
                                if (positionable.getRotationDegree() == 0f) {
                                    positionable.setRotationDegree(ANIM_DEGREE);
                                } else {
                                    positionable.setRotationDegree(-positionable.getRotationDegree());
                                }
                            }
                        } else {
                            if (mAnimationPhase == 0) {
                                // In phase 0 each child starts at its index modulo the position
                                // count, so neighbours start at different offsets.
                                int maxPos = i % IconPositionable.POSITIONS.length;
                                positionable.setAnimationMode(1);
                                positionable.setPositionIndex(maxPos);
                                // Every wrap to index 0 swaps the even and odd directions, so each
                                // group of children runs opposite to the group before.
                                if (maxPos == 0) {
                                    int tmp = mLeftSwapValue;
                                    mLeftSwapValue = mRightSwapValue;
                                    mRightSwapValue = tmp;
                                }
                                if (i % 2 == 0) {
                                    positionable.setDirection(mLeftSwapValue);
                                } else {
                                    positionable.setDirection(mRightSwapValue);
                                }
                                positionable.setPositionIndex(maxPos);
                                positionable.setOffset(IconPositionable.POSITIONS[maxPos][0], IconPositionable.POSITIONS[maxPos][1]);
                            } else if (mAnimationPhase == 1) {
                                int mode = positionable.getDirection();
                                int pos = positionable.getPositionIndex();
                                // Direction 0 steps backward, wrapping to the last position; any
                                // other direction steps forward, wrapping to 0.
                                if (mode == 0) {
                                    pos--;
                                    if (pos < 0) {
                                        pos = IconPositionable.POSITIONS.length - 1;
                                    }
                                } else {
                                    pos++;
                                    if (pos >= IconPositionable.POSITIONS.length) {
                                        pos = 0;
                                    }
                                }
                                positionable.setPositionIndex(pos);
                                positionable.setOffset(IconPositionable.POSITIONS[pos][0], IconPositionable.POSITIONS[pos][1]);
                            }
                        }
                        dirtyRect.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    // The phase moves to 1 only after the last child, so all children receive
                    // start positions in the same frame.
                    if (i == childCount - 1) {
                        if (mAnimationPhase == 0) {
                            mAnimationPhase = 1;
                        }
                    }
                }
                // invalidate just the changed area
                postInvalidateDelayed(65, dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
                mLastDrawTime = drawingTime;
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public int getScrollPositionY() {
        return getScrollY();
    }

    /**
     * Both limits are refreshed on every measure; the non-paging axis is always 0.
     */
    @Override
    public int getMaxScrollX() {
        return mMaxScrollX;
    }

    @Override
    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    /**
     * mIsAnimating is set before updateChildAnimations so it stops every self animation. Phase and
     * directions are reset so the next dispatchDraw assigns fresh start positions, and invalidate
     * starts that loop.
     */
    public void enterEditMode() {
        mIsAnimating = true;
        updateChildAnimations();
        mAnimationPhase = 0;
        mLeftSwapValue = 0;
        mRightSwapValue = 1;
        invalidate();

        int temp = getChildCount();
        for (int i = 0; i < temp; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                if (child instanceof IconItemView) {
                    ((IconItemView) child).startSortMode();
                }
            }
        }
        if (mLauncher != null) {
            mLauncher.setDockbarItemsState(true);
        }
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    /**
     * mCurrentScreen is set to 0 before scrolling, so the duration is always 130 ms whatever the
     * distance, and the listener hears page 0 at once.
     */
    public void resetToFirstScreen() {
        mCurrentScreen = 0;
        smoothScrollToScreen(mCurrentScreen);
    }

    /**
     * Starts the self animation of the icons on the current screen and stops
     * the others.
     */
    public void updateChildAnimations() {
        if (animationsPaused) {
            return;
        }
        int childCount = getChildCount();
        boolean self = false;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            self = view != null && view.getVisibility() == View.VISIBLE && !(view instanceof IconItemView);
            if (!self && view instanceof IconItemView) {
                final int viewWidth = view.getMeasuredWidth();
                final int viewHeight = view.getMeasuredHeight();
                ThemeItem info = null;
                if (view != null) {
                    info = (ThemeItem) ((IconItemView) view).getTag();
                }
                if (info != null) {
                    int cellx = mCurrentScreen * mOneScreenWidth;
                    // In vertical paging each page spans the page height minus the bottom offset.
                    int celly = mCurrentScreen * (mOneScreenHeight - mBottomOffset);
                    ConditionalLog.log(false, LOG_TAG, "mCurrentScreen = " + mCurrentScreen + ", mOneScreenWidth = " + mOneScreenWidth);
                    ConditionalLog.log(false, LOG_TAG, "info.cellx = " + info.cellX + ", celly = " + info.cellY);
                    ConditionalLog.log(false, LOG_TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);
                    self = mHorizontal ?
                            (info.cellX + viewWidth > cellx && info.cellX + viewWidth <= cellx + mOneScreenWidth || (info.cellX >= cellx && info.cellX < cellx + mOneScreenWidth)) :
                                (info.cellY + viewHeight > celly && info.cellY + viewHeight <= celly + mOneScreenHeight - mBottomOffset || (info.cellY >= celly && info.cellY < celly + mOneScreenHeight - mBottomOffset));
                } else {
                    self = false;
                }
            }
            // While animating, every icon's self animation is stopped so only the wobble runs.
            if ((mIsInEditMode || mIsAnimating)) {
                self = false;
            }
            if (view instanceof IconItemView) {
                IconItemView vg = ((IconItemView) view);
                ThemeItem info = (ThemeItem) vg.getTag();
                if (info != null) {
                    if (self) {
                        ConditionalLog.log(false, LOG_TAG, info.title + " start self animtion");
                    } else {
                        ConditionalLog.log(false, LOG_TAG, info.title + " stop self animation");
                    }
                }
                if (self) {
                    vg.startSelfAnimation();
                } else {
                    vg.stopSelfAnimation();
                }
            }
        }
    }

    public void removeNonShortcutViews() {
        int childCount = getChildCount();
        ConditionalLog.log(false, LOG_TAG, "layout child count = " + childCount);
        // Removing a child shifts later ones down, so the scan restarts after each removal;
        // childCount > 0 ends the loop once no children remain. Icons with sortOrder 0 or 1 and
        // all other views stay.
        for (int i = 0; i < childCount && childCount > 0; i++) {
            if (i == -1) {
                i = 0;
            }
            View child = getChildAt(i);
            if (child instanceof IconItemView) {
                Object tagObj = ((IconItemView) child).getTag();
                if (tagObj instanceof ThemeItem) {
                    int viewType = ((ThemeItem) tagObj).sortOrder;
                    if (viewType != 1 && viewType != 0) {
                        removeView(child);
                        childCount = getChildCount();
                        // restart the scan after the loop increment
                        i = -1;
                    }
                }
            }
        }
        // Time listeners are dropped together with the removed views.
        mScrollListeners.clear();
    }

    /**
     * Outside edit mode and wobble, stops every icon's self animation; animationsPaused is not
     * set, so a later updateChildAnimations can restart them.
     */
    public void pauseIconAnimations() {
        if (!mIsInEditMode && !mIsAnimating) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof IconItemView) {
                    ((IconItemView) child).stopSelfAnimation();
                }
            }
        }
    }

    /**
     * Only resets state: the next onLayout recomputes scroll limit and stride, and no scroll is
     * started.
     */
    public void resetScreenState() {
        mCurrentScreen = 0;
        mFirstTimeInit = true;
    }

    public void clearScrollListeners() {
        mScrollListeners.clear();
    }

    /**
     * computeScroll applies any pending scroll state once attached. The receiver is registered
     * once with three filters, the time tick one needing a runtime registration, and a single
     * unregisterReceiver in onDetachedFromWindow removes all three.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        computeScroll();

        if (mDragController != null) {
            mDragController.setWindowToken(getWindowToken());
        }

        if (!mReceiverRegistered && mContext != null) {
            mReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mContext.registerReceiver(mTimeChangeReceiver, filter);
            IntentFilter minuteFilter = new IntentFilter();
            minuteFilter.addAction(Intent.ACTION_TIME_TICK);
            mContext.registerReceiver(mTimeChangeReceiver, minuteFilter);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            mContext.registerReceiver(mTimeChangeReceiver, screenFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ConditionalLog.log(false, LOG_TAG, "onDetachedFromWindow");
        if (mReceiverRegistered && mContext != null) {
            mContext.unregisterReceiver(mTimeChangeReceiver);
            mReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ConditionalLog.log(false, LOG_TAG, "onInterceptTouchEvent");
        trackVelocity(ev);
        boolean intercept = true;
        if (mScreenCount <= 0) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        // Compares the raw action, so only primary-pointer moves take this fast path while
        // scrolling.
        if ((action == MotionEvent.ACTION_MOVE) &&
                (mTouchState == TOUCH_STATE_SCROLLING)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            if (mActivePointerId != INVALID_POINTER_ID) {
                determineScrollDirection(ev);
                break;
            }
            // No down event was seen for this gesture, so the move is handled as a down event.
        case MotionEvent.ACTION_DOWN: {
            float x = ev.getX();
            float y = ev.getY();
            mDownX = x;
            mLastX = x;
            mSubpixelX = 0.0f;
            mTotalMotionX = 0.0f;
            mDownY = y;
            mLastY = y;
            mSubpixelY = 0.0f;
            mTotalMotionY = 0.0f;
            mIsTouching = true;
            mActivePointerId = ev.getPointerId(0);

            // Stop a fling that is (almost) finished and treat the touch as a new gesture.
            int deltaX = Math.abs(mScroller.getFinalX() - mScroller.getCurrX());
            int deltaY = Math.abs(mScroller.getFinalY() - mScroller.getCurrY());
            boolean finishedScroller = mHorizontal
                    ? (mScroller.isFinished() || deltaX < mTouchSlop)
                    : (mScroller.isFinished() || deltaY < mTouchSlop);
            // A scroll left with under one touch slop to travel is aborted, so touching a settling
            // page counts as a new gesture rather than catching a fling.
            if (finishedScroller) {
                mTouchState = TOUCH_STATE_REST;
                mScroller.abortAnimation();
            } else {
                mTouchState = TOUCH_STATE_SCROLLING;
            }

            // A down beyond the view along the paging axis records overscroll, making
            // onTouchEvent's release move one page toward that side.
            if (mTouchState != OVERSCROLL_LEFT && mTouchState != OVERSCROLL_RIGHT) {
                if (mScreenCount > 0) {
                    if (mHorizontal) {
                        if (x < 0) {
                            mTouchState = OVERSCROLL_LEFT;
                        } else if (x > getMeasuredWidth() * mScreenScale) {
                            mTouchState = OVERSCROLL_RIGHT;
                        }
                    } else {
                        if (y < 0) {
                            mTouchState = OVERSCROLL_LEFT;
                        } else if (y > getMeasuredHeight() * mScreenScale) {
                            mTouchState = OVERSCROLL_RIGHT;
                        }
                    }
                }
            }
            // Down events in the edge band are claimed even at rest.
            if (mHorizontal) {
                if (x < DRAG_RECT_CORNER || x > getWidth() - DRAG_RECT_CORNER) {
                    return intercept;
                }
            } else {
                if (y < DRAG_RECT_CORNER || y > getHeight() - DRAG_RECT_CORNER) {
                    return intercept;
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsTouching = false;
            if (mHorizontal) {
                // On release, a view not resting on a page boundary snaps to the nearest page. The
                // modulo needs a non-zero mPageStride, which onMeasure sets from a non-empty
                // layout.
                if ((getScrollX() % mPageStride) != 0) {
                    snapToDestination();
                }
            } else {
                if ((getScrollY() % mPageStride) != 0) {
                    snapToDestination();
                }
            }
            mTouchState = TOUCH_STATE_REST;
            mActivePointerId = INVALID_POINTER_ID;
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            recycleVelocityTracker();
            break;
        default:
            break;
        }
        // Intercepts whenever the state is anything but rest, overscroll states included.
        intercept = (mTouchState != TOUCH_STATE_REST);
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int tempChildLeft;
        int tempChildTop;
        int tempChildWidth;
        int tempChildHeight;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            tempChildLeft = mLayoutOffsetX;
            tempChildTop = mLayoutOffsetY;
            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                if (child instanceof IconItemView) {
                    Object itemTag = ((IconItemView) child).getTag();
                    if (itemTag instanceof ThemeItem) {
                        ThemeItem itemInfo = (ThemeItem) itemTag;
                        tempChildLeft += itemInfo.cellX;
                        tempChildTop += itemInfo.cellY;
                    }
                }

                tempChildWidth = child.getMeasuredWidth();
                tempChildHeight = child.getMeasuredHeight();
                int childLeft = (int) (tempChildLeft * mScreenScale);
                int childTop = (int) (tempChildTop * mScreenScale);

                child.layout(childLeft, childTop, childLeft + tempChildWidth, childTop + tempChildHeight);
            }
        }

        if (mFirstTimeInit) {
            mFirstTimeInit = false;
            if (mHorizontal) {
                if (mScreenCount > 0) {
                    // With width 1000, 3 screens and scale 1 the limit is 3000 - 1000 = 2000 and
                    // the stride 2000 / 2 = 1000; at scale 0.8 the limit is 1400 and the stride
                    // 700.
                    mMaxScrollX = (int) (mOneScreenWidth * mScreenScale * mScreenCount - mOneScreenWidth);
                } else {
                    mMaxScrollX = 0;
                }
                mMaxScrollY = 0;
            } else {
                if (mScreenCount > 0) {
                    mMaxScrollY = (int) ((mOneScreenHeight - mBottomOffset) * mScreenScale * mScreenCount - (mOneScreenHeight - mBottomOffset));
                } else {
                    mMaxScrollY = 0;
                }
                mMaxScrollX = 0;
            }
            if (mHorizontal) {
                if (mScreenCount > 1) {
                    mPageStride = mMaxScrollX / (mScreenCount - 1);
                } else {
                    mPageStride = mOneScreenWidth;
                }
            } else {
                if (mScreenCount > 1) {
                    mPageStride = mMaxScrollY / (mScreenCount - 1);
                } else {
                    mPageStride = mOneScreenHeight - mBottomOffset;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHorizontal) {
            if (mScreenCount > 0) {
                mMaxScrollX = (int) (mOneScreenWidth * mScreenScale * mScreenCount - mOneScreenWidth);
            } else {
                mMaxScrollX = 0;
            }
            mMaxScrollY = 0;
        } else {
            if (mScreenCount > 0) {
                mMaxScrollY = (int) ((mOneScreenHeight - mBottomOffset) * mScreenScale * mScreenCount - (mOneScreenHeight - mBottomOffset));
            } else {
                mMaxScrollY = 0;
            }
            mMaxScrollX = 0;
        }
        if (mHorizontal) {
            if (mScreenCount > 1) {
                mPageStride = mMaxScrollX / (mScreenCount - 1);
            } else {
                mPageStride = mOneScreenWidth;
            }
        } else {
            if (mScreenCount > 1) {
                mPageStride = mMaxScrollY / (mScreenCount - 1);
            } else {
                mPageStride = (mOneScreenHeight - mBottomOffset);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ConditionalLog.log(false, LOG_TAG, "onTouchEvent");
        if (mScreenCount <= 0) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A down stops a running scroll so the finger catches the page where it is.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mDownX = mLastX = ev.getX();
            mSubpixelX = 0.0f;
            mTotalMotionX = 0.0f;
            mDownY = mLastY = ev.getY();
            mSubpixelY = 0.0f;
            mTotalMotionY = 0.0f;
            mActivePointerId = ev.getPointerId(0);
            break;
        case MotionEvent.ACTION_UP:
            // Chooses the release target. In a 1000 px wide view a slow drag right of 500 px
            // passes the 400 px threshold and goes to the previous page. A fling needs over 25 px
            // of total motion and more than 300 px/s; a fling back against a drag of over 330 px
            // keeps the current page instead.
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                final int pointerId = mActivePointerId;
                final int activePointerIndex = ev.findPointerIndex(pointerId);
                final float x1 = ev.getX(activePointerIndex);
                final float y1 = ev.getY(activePointerIndex);
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity(pointerId);
                int velocityY = (int) velocityTracker.getYVelocity(pointerId);
                final int deltaX = (int) (x1 - mDownX);
                final int deltaY = (int) (y1 - mDownY);
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();
                boolean changePageForward = mHorizontal ?
                        (Math.abs(deltaX) > width * MIN_PAGE_SCROLL_DISTANCE) :
                            (Math.abs(deltaY) > height * MIN_PAGE_SCROLL_DISTANCE);
                final int snapVelocity = mFlingThreshold;
                // Adds the last segment since the final move, so short quick swipes still reach
                // the 25 px fling minimum.
                mTotalMotionX += Math.abs(mLastX + mSubpixelX - x1);
                mTotalMotionY += Math.abs(mLastY + mSubpixelY - y1);
                final boolean isFling = mHorizontal ?
                        (mTotalMotionX > 25 && Math.abs(velocityX) > snapVelocity) :
                            (mTotalMotionY > 25 && Math.abs(velocityY) > snapVelocity);
                // A fling against a large move keeps the current screen.
                boolean isSignificantMove = false;
                if (mHorizontal) {
                    if (Math.abs(deltaX) > width * 0.33f && Math.signum(velocityX) != Math.signum(deltaX) && isFling) {
                        isSignificantMove = true;
                    }
                    if (((changePageForward && deltaX > 0 && !isFling) || (isFling && velocityX > 0))
                            && mCurrentScreen > 0) {
                        snapToScreenWithVelocity(isSignificantMove ? mCurrentScreen : mCurrentScreen - 1, velocityX);
                        ConditionalLog.log(false, LOG_TAG, "onTouchUp snapToPageWithVelocity prev screen");
                    } else if (((changePageForward && deltaX < 0 && !isFling) || (isFling && velocityX < 0))
                            && mCurrentScreen < mScreenCount - 1) {
                        snapToScreenWithVelocity(isSignificantMove ? mCurrentScreen : mCurrentScreen + 1, velocityX);
                        ConditionalLog.log(false, LOG_TAG, "onTouchUp snapToPageWithVelocity next screen");
                    } else {
                        snapToDestination();
                        ConditionalLog.log(false, LOG_TAG, "onTouchUp snapToDestination");
                    }
                } else {
                    if (Math.abs(deltaY) > height * 0.33f && Math.signum(velocityY) != Math.signum(deltaY) && isFling) {
                        isSignificantMove = true;
                    }
                    if (((changePageForward && deltaY > 0 && !isFling) || (isFling && velocityY > 0))
                            && mCurrentScreen > 0) {
                        snapToScreenWithVelocity(isSignificantMove ? mCurrentScreen : mCurrentScreen - 1, velocityY);
                    } else if (((changePageForward && deltaY < 0 && !isFling) || (isFling && velocityY < 0))
                            && mCurrentScreen < mScreenCount - 1) {
                        snapToScreenWithVelocity(isSignificantMove ? mCurrentScreen : mCurrentScreen + 1, velocityY);
                    } else {
                        snapToDestination();
                    }
                }
            } else if (mTouchState == OVERSCROLL_LEFT) {
                // A release after a down before the view goes back one page, or settles in place
                // when already on page 0.
                int finalSnapToScreen = Math.max(0,
                        mCurrentScreen - 1);
                if (finalSnapToScreen != mCurrentScreen) {
                    smoothScrollToScreen(finalSnapToScreen);
                } else {
                    snapToDestination();
                }
            } else if (mTouchState == OVERSCROLL_RIGHT) {
                // A release after a down past the view goes forward one page, or settles in place
                // on the last page.
                int finalSnapToScreen = Math.min(
                        mScreenCount - 1, mCurrentScreen + 1);
                if (finalSnapToScreen != mCurrentScreen) {
                    smoothScrollToScreen(finalSnapToScreen);
                } else {
                    snapToDestination();
                }
            } else {
                snapToDestination();
            }
            mTouchState = TOUCH_STATE_REST;
            mActivePointerId = INVALID_POINTER_ID;
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves the content by last point plus carried fraction minus current point, so a
            // finger moving left scrolls forward. With last 500, fraction 0.4 and finger at 497.1
            // the delta is 3.3: scrollBy(3) runs and 0.3 carries over. Moves under 1 px leave the
            // last point unchanged so they build up until one whole pixel is reached.
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                // Scroll to follow the motion event
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x1 = ev.getX(activePointerIndex);
                final float y1 = ev.getY(activePointerIndex);
                final float preDeltaX = mLastX + mSubpixelX - x1;
                final float preDeltaY = mLastY + mSubpixelY - y1;

                mTotalMotionX += Math.abs(preDeltaX);
                mTotalMotionY += Math.abs(preDeltaY);

                if (mHorizontal) {
                    if (Math.abs(preDeltaX) >= 1.0f) {
                        mLastScrollX += preDeltaX;
                        mLastScrollTime = (float) System.nanoTime() / 1000000000.0f;
                        if (!useInvalidate) {
                            scrollBy((int) preDeltaX, 0);
                        } else {
                            invalidate();
                        }
                        mLastX = x1;
                        mSubpixelX = preDeltaX - (int) preDeltaX;
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    if (Math.abs(preDeltaY) >= 1.0f) {
                        mLastScrollY += preDeltaY;
                        mLastScrollTime = (float) System.nanoTime() / 1000000000.0f;
                        if (!useInvalidate) {
                            scrollBy(0, (int) preDeltaY);
                        } else {
                            invalidate();
                        }
                        mLastY = y1;
                        mSubpixelY = preDeltaY - (int) preDeltaY;
                    } else {
                        awakenScrollBars();
                    }
                }
            } else {
                // Not yet scrolling, so this move only checks whether the gesture has passed the
                // slop.
                determineScrollDirection(ev);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled scroll snaps to the nearest page instead of stopping between pages.
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                snapToDestination();
            }
            mTouchState = TOUCH_STATE_REST;
            mActivePointerId = INVALID_POINTER_ID;
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mHorizontal) {
            scrollTo(mScrollPositionX + x, getScrollY() + y);
        } else {
            scrollTo(getScrollX() + x, mScrollPositionY + y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        mScrollPositionX = x;
        mScrollPositionY = y;
        if (mHorizontal) {
            if (x < 0) {
                if (mOverScroll) {
                    super.scrollTo(getOverScrollOffset(x), y);
                } else {
                    super.scrollTo(0, y);
                }
            } else if (x > mMaxScrollX) {
                if (mOverScroll) {
                    super.scrollTo(getOverScrollOffset(x - mMaxScrollX), y);
                } else {
                    super.scrollTo(mMaxScrollX, y);
                }
            } else {
                super.scrollTo(x, y);
            }
        } else {
            if (y < 0) {
                if (mOverScroll) {
                    super.scrollTo(x, getOverScrollOffset(y));
                } else {
                    super.scrollTo(x, 0);
                }
            } else if (y > mMaxScrollY) {
                if (mOverScroll) {
                    super.scrollTo(x, getOverScrollOffset(y - mMaxScrollY));
                } else {
                    super.scrollTo(x, mMaxScrollY);
                }
            } else {
                super.scrollTo(x, y);
            }
        }
        // Stores the position and time of this scroll.
        mLastScrollX = x;
        mLastScrollY = y;
        mLastScrollTime = (float) System.nanoTime() / 1000000000.0f;
    }

    /**
     * Forwards time and screen broadcasts to the registered listeners.
     */
    private class ScanTask extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Time time = new Time();
            time.setToNow();
            notifyTimeChanged(time);
        }
    }
}
