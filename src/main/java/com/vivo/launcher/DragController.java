/*
 * Runs a launcher drag from start to drop. The start methods build a DragObject and DragView from
 * the touch point last recorded by the touch handlers. onTouchEvent then feeds moves into
 * handleDragMove, which hit-tests the registered drop targets and starts edge auto-scroll. On
 * release, completeDrop reports the result to the drag source's onItemDropped, and endDrag removes
 * the view, notifies listeners and frees the velocity tracker; cancelDrag takes the same exit with
 * a null target. Auto-scroll is a DragScrollRunnable posted on a Handler, with mScrollState
 * guarding against double posting, while a second finger can drive its own DragScrollCallback
 * picked from the scroll-handler list.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class DragController {
    private static final String TAG = "HomeLauncher.DragController";
    /**
     * Passed as dragAction to the start methods. MODE_HIDE_SOURCE sets the source view GONE once
     * the drag begins; any other value leaves it shown.
     */
    public static int MODE_HIDE_SOURCE = 0;
    public static int MODE_KEEP_SOURCE = 1;
    /**
     * True from a start call until endDrag. It gates drops, cancels, moveDragView and
     * onTouchEvent's drag handling.
     */
    private boolean mDragging;
    /**
     * Each start call creates a new one, and endDrag does not clear it, so it keeps the last
     * drag's data after the drag ends.
     */
    private DragObject mDragObject;
    protected int mFlingMinVelocity;
    private Rect mHitRect = new Rect();
    private Handler mHandler;
    private InputMethodManager mInputMethodManager;
    /**
     * Last drag-layer point seen by handleDragMove, used to add up the distance moved in
     * mAccumulatedMove.
     */
    private int mLastTouch[] = new int[2];
    /**
     * Target found by the previous move, compared with each new hit to detect a change of target.
     */
    private DropTarget mLastDropTarget;
    /**
     * -1 means no ACTION_UP has been recorded since clearLastUpTime. Otherwise it is the
     * wall-clock time in milliseconds of the last up seen by interceptTouchEvent.
     */
    private long mLastUpTime = -1L;
    Launcher mLauncher;
    /**
     * Scratch array returned by clampToVisible and reused by refreshDragPosition, so its contents
     * hold only until the next call to either.
     */
    private int mLocalTouch[] = new int[2];
    /**
     * When true, handleDragMove only repositions the drag view and skips hit-testing and
     * auto-scroll, except for calls flagged fromScrollRunnable. endDrag resets it.
     */
    private boolean mMoveSuppressed;
    /**
     * Handler for edge auto-scroll. handleDragMove scrolls only while both this and mScrollView
     * are set.
     */
    DragScrollCallback mScrollHandler;
    private ArrayList<DragEventListener> mDragListeners;
    private ArrayList<DropTarget> mDropTargets;
    private ArrayList<DragScrollCallback> mScrollHandlers;
    private boolean mSecondaryEnabled;
    private View mScrollView;
    private int mScrollZone;
    private DragScrollRunnable mScrollRunnable;
    /**
     * 0 when no edge auto-scroll has been started, 1 once one has. handleDragMove posts the
     * runnable only from 0, and stopAutoScroll or the runnable itself returns it to 0.
     */
    int mScrollState;
    /**
     * Shared scratch array for drag-layer locations and for target-local coordinates.
     */
    private final int[] mTempLoc = new int[2];
    /**
     * Last touch point in drag-layer coordinates, clamped to the visible rect. The start methods
     * place the drag view from it, so a down or move must have been seen before a drag starts.
     */
    private int mTouchX;
    private int mTouchY;
    private IBinder mWindowToken;
    private VelocityTracker mVelocityTracker;
    private View mUnhandledMoveView;
    /**
     * Handler chosen when a second pointer goes down. It receives that pointer's moves, and then
     * either the fling or the cancel when it lifts.
     */
    private DragScrollCallback mSecondaryHandler;
    private Rect mVisibleRect = new Rect();
    private DropTarget mPreviousTarget;


    /** Constructors */
    public DragController(Launcher launcher) {
        mDropTargets = new ArrayList<DropTarget>();
        mDragListeners = new ArrayList<DragEventListener>();
        mScrollHandlers = new ArrayList<DragScrollCallback>();
        mSecondaryEnabled = true;
        mScrollState = 0;
        mScrollRunnable = new DragScrollRunnable(this);
        mAccumulatedMove = 0;
        mMoveSuppressed = false;
        Resources resources = launcher.getResources();
        mLauncher = launcher;
        mHandler = new Handler();
        // Width in pixels of the strip at each horizontal edge of mScrollView that starts
        // auto-scroll.
        mScrollZone = resources.getDimensionPixelSize(R.dimen.scroll_zone);
        mVelocityTracker = VelocityTracker.obtain();
        float density = resources.getDisplayMetrics().density;
        // Configured velocity scaled by display density; for example, a value of 500 at density
        // 2.0 gives 1000.
        mFlingMinVelocity = (int) (resources.getInteger(R.integer.config_flingToDeleteMinVelocity) * density);
    }
    
    // Distance moved since the last auto-scroll, used to pick the scroll delay
    int mAccumulatedMove;
    
    /**
     * Returns the top drop target under (x, y) whose acceptsDrop agrees, searching from the most
     * recently added. It leaves in result the point relative to that target, or relative to its
     * drop delegate when getDropDelegate returns one. Returns null when no target is hit.
     */
    private DropTarget findDropTarget(int x, int y, int result[]) {
        // Layer coordinates are stored first, so acceptsDrop and getDropDelegate see the raw
        // point; callers then overwrite them with the local result.
        mDragObject.dragX = x;
        mDragObject.dragY = y;
        Rect hitRect = mHitRect;
        ArrayList<DropTarget> dropTargets = mDropTargets;
        int size = dropTargets.size();
        for (int i = size - 1; i >= 0; i--) {
            DropTarget dropTarget = (DropTarget) dropTargets.get(i);
            if (dropTarget.acceptsDrop(mDragObject)) {
                dropTarget.getHitRect(hitRect);
                dropTarget.getLocationInDragLayer(result);
                
                // getHitRect is in the parent's coordinates, and shifting by layer location minus
                // left/top moves it into drag-layer space. For example, left 10 at layer x 50
                // shifts the rect by 40, so 10..110 becomes 50..150.
                hitRect.offset(result[0] - dropTarget.getLeft(), result[1] - dropTarget.getTop());

                if (hitRect.contains(x, y)) {
                    DropTarget dropDelegate = dropTarget.getDropDelegate(mDragObject);
                    if (dropDelegate != null) {
                        dropDelegate.getLocationInDragLayer(result);
                        dropTarget = dropDelegate;
                    }
                    // Converts the point to coordinates local to the chosen target; a hit at x 120
                    // on a target at layer x 50 gives 70.
                    result[0] = x - result[0];
                    result[1] = y - result[1];
                    return dropTarget;
                }
            }
        }
        return null;
    }
    
    /**
     * Always moves the drag view to (x, y). Unless moves are suppressed and the call is not from
     * the scroll runnable, it also updates the current drop target and starts or stops edge
     * auto-scroll.
     */
    private void handleDragMove(int x, int y, boolean fromScrollRunnable) {
        mDragObject.dragView.updatePosition(x, y);
        if (fromScrollRunnable || !mMoveSuppressed) {
            int[] localCoordinates = mTempLoc;
            DropTarget dropTarget = findDropTarget(x, y, localCoordinates);
            mDragObject.dragX = localCoordinates[0];
            mDragObject.dragY = localCoordinates[1];
            if (dropTarget != null) {
                // On a change of target, any pending auto-scroll is dropped, the previous target
                // gets onDragOver and the new one onDragEnter. The current target then receives
                // onDragExit on every update.
                if (mLastDropTarget != dropTarget) {
                    stopAutoScroll();
                    if (mLastDropTarget != null) {
                        mLastDropTarget.onDragOver(mDragObject);
                    }
                    dropTarget.onDragEnter(mDragObject);
                }
                dropTarget.onDragExit(mDragObject);
            } else if (mLastDropTarget != null) {
                mLastDropTarget.onDragOver(mDragObject);
            }
            mLastDropTarget = dropTarget;
            int slop = ViewConfiguration.get(mLauncher).getScaledWindowTouchSlop();
            
            // Adds the straight-line distance since the last point, truncated to int by the
            // compound assignment; moving from (100,100) to (103,104) adds 5.
            mAccumulatedMove += Math.sqrt(Math.pow(mLastTouch[0] - x, 2) + Math.pow(mLastTouch[1] - y, 2));
            
            mLastTouch[0] = x;
            mLastTouch[1] = y;
            
            // If the finger moved less than the window touch slop since the last scroll, the
            // scroll waits 750 ms; otherwise it waits 500 ms. With a slop of 16, for example, 10
            // pixels moved picks 750.
            int delay = mAccumulatedMove < slop ? 750 : 500;
            
            if (mScrollHandler != null && mScrollView != null) {
                // The left strip scrolls in direction 0 and the right strip in direction 1, while
                // the middle cancels any pending scroll. The mScrollState check keeps a single
                // runnable posted while the finger stays in a strip.
                if (x < mScrollZone) {
                    if (mScrollState == 0) {

                    	mScrollState = 1;
                        // If onTouchDown refuses, nothing is posted, but mScrollState stays 1
                        // until stopAutoScroll, so the strip does not retry on every move.
                        if (mScrollHandler.onTouchDown(x, y, 0)) {
                            DragLayer dl = mLauncher.getDragLayer();
                            dl.beginScroll();
                            mScrollRunnable.setScrollDirection(0);
                            mHandler.postDelayed(mScrollRunnable, delay);
                        }
                    }
                } else if (x > mScrollView.getWidth() - mScrollZone) {
                    if (mScrollState == 0) {

                        mScrollState = 1;
                        if (mScrollHandler.onTouchDown(x, y, 1)) {
                            DragLayer dl = mLauncher.getDragLayer();
                            dl.beginScroll();
                            mScrollRunnable.setScrollDirection(1);
                            mHandler.postDelayed(mScrollRunnable, delay);
                        }
                    }
                } else {
                	stopAutoScroll();
                }
            }
        }
    }
    
    /**
     * Shared start path. dragX/dragY are the bitmap's top-left in the drag layer, so
     * xOffset/yOffset are the touch point's offset inside the bitmap. dragInfo must implement
     * DragStateListener, or the cast throws.
     */
    private void startDragInternal(Bitmap bitmap, int dragX, int dragY, 
            			ItemDropCallback dragSource, Object dragInfo) {
        ConditionalLog.debug(false, TAG, "startDrag---------");
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the soft keyboard for the window set by setWindowToken.
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);
        for (DragEventListener listener : mDragListeners) {
            listener.onDragStart(dragSource, dragInfo);
        }
        int left = mTouchX - dragX;
        int top = mTouchY - dragY;
        mDragging = true;
        mDragObject = new DragObject();
        mDragObject.dropHandled = false;
        mDragObject.xOffset = mTouchX - (dragX + 0);
        mDragObject.yOffset = mTouchY - (dragY + 0);
        mDragObject.dragSource = dragSource;
        mDragObject.dragInfo = dragInfo;
        ((DragStateListener) mDragObject.dragInfo).setDragging(true);
        mDragObject.dragView = new DragView(mLauncher, bitmap,
        		left, top, bitmap.getWidth(), bitmap.getHeight());
        mDragObject.dragView.showAt(mTouchX, mTouchY);
        // Runs one move at the start point, so the first drop target is entered before any real
        // move arrives.
        handleDragMove(mTouchX, mTouchY, false);
    
    }
    
    /**
     * Clamps into the drag layer's visible rect, with right and bottom exclusive; for a rect
     * 0..1080 wide, x 1200 becomes 1079 and x -5 becomes 0.
     */
    private int[] clampToVisible(float x, float y) {
        mLauncher.getDragLayer().getLocalVisibleRect(mVisibleRect);
        mLocalTouch[0] = (int) Math.max(mVisibleRect.left, Math.min((float) x, mVisibleRect.right - 1));
        mLocalTouch[1] = (int) Math.max(mVisibleRect.top, Math.min((float) y, mVisibleRect.bottom - 1));
        return mLocalTouch;
    }
    
    /**
     * Finds the target under the release point, and a target whose isDropEnabled2 is true receives
     * onDragOver. The drop counts as delayed only when the target both acceptsDrag and isHitBy.
     * With no target, the source gets a null view, delayed false and dropHandled still false.
     */
    private void completeDrop(float x, float y) {
        boolean delayed = false;
        int[] localCoordinates = mTempLoc;
        DropTarget dropTarget = findDropTarget((int) x, (int) y, localCoordinates);
        if (dropTarget != null) {
            mDragObject.dragX = localCoordinates[0];
            mDragObject.dragY = localCoordinates[1];
            mDragObject.dropHandled = true;
            if (dropTarget.isDropEnabled2()) {
            	dropTarget.onDragOver(mDragObject);
            }
            if (dropTarget.acceptsDrag(mDragObject)) {
                if (dropTarget.isHitBy(mDragObject)) {
                	delayed = true;
                }
            }
        }
        mDragObject.dragSource.onItemDropped((View) dropTarget, mDragObject, delayed);
    }
    
    /**
     * endDrag recycles the tracker and sets it to null, so a new one is obtained on the next
     * event.
     */
    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    
    /**
     * Clears the item's dragging flag and stops auto-scroll. It removes the drag view and tells
     * listeners, unless the drag object is marked cancelled. The velocity tracker and move
     * suppression are reset even when no drag is active.
     */
    private void endDrag() {
        if (mDragging) {
            ((DragStateListener) mDragObject.dragInfo).setDragging(false);
            mDragging = false;
            stopAutoScroll();
            boolean cancelled = false;
            if (mDragObject.dragView != null) {
                cancelled = mDragObject.cancelled;
                if (!cancelled) {
                    mDragObject.dragView.removeFromLayer();
                }
                mDragObject.dragView = null;
            }
            if (!cancelled) {
                for (DragEventListener listener : mDragListeners) {
                    listener.onDragEnd(mDragObject.dragSource);
                }
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mMoveSuppressed = false;
    }
    
    /**
     * Always removes a pending scroll runnable. Only when a scroll had begun does it reset the
     * direction to 1 and end both the handler's and the drag layer's scroll.
     */
    private void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
        if (mScrollState == 1) {
            mScrollState = 0;
            mScrollRunnable.setScrollDirection(1);
            mScrollHandler.onDragEnd();
            DragLayer dl = mLauncher.getDragLayer();
            dl.endScroll();
        }
    }
    
    private PointF getPointerOffset() {
        if (mPreviousTarget == null) {}
        return null;
    }
    
    /**
     * Shifts the drag view by the difference between the two points; touch 120 with drag 100 moves
     * it 20 pixels right. Does nothing outside a drag.
     */
    final void moveDragView(int touchX, int touchY, int dragX, int dragY) {
        if (mDragging) {
            DragView dragView = mDragObject.dragView;
            float cX = dragView.getX();
            float cY = dragView.getY();
            dragView.setX(cX + (touchX - dragX));
            dragView.setY(cY + (touchY - dragY));
        }
    }
    
    /**
     * dragInfo comes from destination's tag, which must implement DragStateListener. The
     * destination becomes INVISIBLE, so it keeps its layout space.
     */
    public final void startDrag(Bitmap b, int dragX, int dragY, 
            			ItemDropCallback source, View destination, float initialAlpha, float finalAlpha) {
        ConditionalLog.debug(false, TAG, "startDrag---------");
        Object dragInfo = destination.getTag();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);
        for (DragEventListener listener : mDragListeners) {
            listener.onDragStart(source, dragInfo);
        }
        int left = mTouchX - dragX;
        int top = mTouchY - dragY;
        mDragging = true;
        mDragObject = new DragObject();
        mDragObject.dropHandled = false;
        mDragObject.xOffset = mTouchX - (dragX + 0);
        mDragObject.yOffset = mTouchY - (dragY + 0);
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        ((DragStateListener) mDragObject.dragInfo).setDragging(true);
        mDragObject.dragView = new DragView(mLauncher, b,
        		left, top, 
        		b.getWidth(), b.getHeight(), initialAlpha, finalAlpha);
        mDragObject.dragView.showAt(mTouchX, mTouchY);
        destination.setVisibility(View.INVISIBLE);
        handleDragMove(mTouchX, mTouchY, false);
    
    }
    
    public final void setWindowToken(IBinder token) {
        mWindowToken = token;
    }
    
    public final void setUnhandledMoveView(View view) {
        mUnhandledMoveView = view;
    }
    
    /**
     * Centres the bitmap over the view, inside its padding, before starting. With vscale at 1 the
     * scale terms are zero, so a 100-wide view, an 80-wide bitmap, layer x 200 and left padding 4
     * give dragX = 10 + 200 + 4 = 214. The int cast before halving drops an odd pixel.
     */
    public final void startDragFromView(View v, Bitmap b, ItemDropCallback dragSource, Object dragInfo, int dragAction) {
    	int[] dragLayerPos = mTempLoc;
        mLauncher.getDragLayer().getDescendantLocation(v, dragLayerPos);
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        float vscale = 1.0f;
        float scaledWidth = bWidth * vscale;
        float scaledHeight = bHeight * vscale;
        float offsetVX = (float) ((bWidth * vscale) - bWidth);
        int dragX = (int) (v.getWidth() - scaledWidth) / 2 + dragLayerPos[0] + v.getPaddingLeft() + (int) (offsetVX / 2.0F);
        int dragY = (int) (v.getHeight() - scaledHeight) / 2 + dragLayerPos[1] + v.getPaddingTop() + (int) ((bHeight * vscale - bHeight) / 2.0F);
        startDragInternal(b, dragX, dragY, dragSource, dragInfo);
        if (dragAction == MODE_HIDE_SOURCE) {
            v.setVisibility(View.GONE);
        }
    }
    
    public final void setScrollHandler(DragScrollCallback dragScrollCallback) {
        mScrollHandler = dragScrollCallback;
    }
    
    /**
     * Does the view removal and onDragEnd notice that endDrag skips when the drag object is marked
     * cancelled. It reads mDragObject, so it must run before another drag replaces it.
     */
    final void finishDeferredDrag(DragView dragView) {
        dragView.removeFromLayer();
        for (DragEventListener listener : mDragListeners) {
            listener.onDragEnd(mDragObject.dragSource);
        }
    }
    
    public final void addDropTarget(DropTarget dropTarget) {
        mDropTargets.add(dropTarget);
    }
    
    public final void addDragListener(DragEventListener dragEventListener) {
        mDragListeners.add(dragEventListener);
    }
    
    /**
     * Cancels an active drag when the dragged item is a ShortcutInfo whose intent component
     * matches any entry in the list. Each entry must be a ShortcutInfo, or the cast throws.
     */
    public final void cancelIfDragObjectRemoved(ArrayList shortcuts) {
        if (mDragObject != null && mDragObject.dragInfo instanceof ShortcutInfo) {
            ShortcutInfo si = (ShortcutInfo) mDragObject.dragInfo;
            Iterator it = shortcuts.iterator();
            while (it.hasNext()) {
                ShortcutInfo s = (ShortcutInfo) it.next();
                if (si.intent.getComponent().equals(s.intent.getComponent())) {
                    cancelDrag();
                    return;
                }
            }
        }
    }

    public final void setMoveSuppressed(boolean moveSuppressed) {
        mMoveSuppressed = moveSuppressed;
    }
    public final boolean isDragging() {
        return mDragging;
    }
    
    /**
     * Records the clamped down and move points that the start methods use, finishes a drop on up
     * and cancels on cancel. Returns true while dragging, so the caller takes the gesture. The
     * action is compared unmasked, so pointer events match no case.
     */
    public final boolean interceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int action = ev.getAction();
        int[] vp = clampToVisible(ev.getX(), ev.getY());
        int x = vp[0];
        int y = vp[1];
        switch (action) {
	        case MotionEvent.ACTION_DOWN: {
	            mTouchX = x;
	            mTouchY = y;
	            mPreviousTarget = null;
	            break;
	        }
	        case MotionEvent.ACTION_UP: {
	            mLastUpTime = System.currentTimeMillis();
	            if (mDragging) {
	                DragObject dr = mDragObject;
	    			ItemDropCallback dragSource = dr.dragSource;
	                PointF xy = getPointerOffset();
	                completeDrop(x, y);
	            }
	            // Runs even when no drag is active, which still frees the velocity tracker.
	            endDrag();
	            break;
	        }
	        case MotionEvent.ACTION_MOVE:
	            mTouchX = x;
	            mTouchY = y;
	            break;
	        case MotionEvent.ACTION_CANCEL:
	            cancelDrag();
	            break;
	    }
        return mDragging;
    }
    
    public final boolean forwardUnhandledMove(View v, int direction) {
        // Returns false when no view has been set.
        return mUnhandledMoveView != null && mUnhandledMoveView.dispatchUnhandledMove(v, direction);
    }
    
    /**
     * Snapshots the view through its drawing cache and starts a drag with the copy placed exactly
     * over the view. Returns false, without starting, when no cache could be built.
     */
    public final boolean startDragWithViewBitmap(View v, ItemDropCallback dragSource, Object dragInfo, int dragAction) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        
        int backColor = v.getDrawingCacheBackgroundColor();
        // A zero background gives the snapshot transparent pixels, and a cache built with a
        // non-zero background is destroyed so that it is rebuilt.
        v.setDrawingCacheBackgroundColor(0);
        
        float alpha = v.getAlpha();
        // Draws the snapshot at full opacity; the previous alpha is restored after copying.
        v.setAlpha(1.0f);
        if (backColor != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap b = null;
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            Log.e(TAG, new StringBuilder("failed getViewBitmap(").append(v).append(")").toString(), new RuntimeException());
            bitmap = null;
        } else {
            // Copies the bitmap so the view's cache can be destroyed right after.
            b = Bitmap.createBitmap(bitmap);
            v.destroyDrawingCache();
            
            v.setAlpha(alpha);
            
            v.setWillNotCacheDrawing(willNotCache);
            
            v.setDrawingCacheBackgroundColor(backColor);
        }
        if (b != null) {
            int[] dragLayerPos = mTempLoc;
            mLauncher.getDragLayer().getDescendantLocation(v, dragLayerPos);
            // The view's own layer position is passed as the bitmap origin, so the drag view
            // appears where the view is.
            startDragInternal(b, dragLayerPos[0], dragLayerPos[1], dragSource, dragInfo);
            b.recycle();
            if (dragAction == MODE_HIDE_SOURCE) {
                v.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }
    
    public final void setScrollView(View scrollView) {
        mScrollView = scrollView;
    }
    
    public final void addScrollHandler(DragScrollCallback scrollHandler) {
        mScrollHandlers.add(scrollHandler);
    }
    
    public final void removeDropTarget(DropTarget dropTarget) {
        mDropTargets.remove(dropTarget);
    }
    
    public final void removeDragListener(DragEventListener dragListener) {
        mDragListeners.remove(dragListener);
    }
    
    public final void setSecondaryEnabled(boolean secondaryEnabled) {
        mSecondaryEnabled = secondaryEnabled;
    }
    
    public final boolean isDragActive() {
        return mDragging;
    }
    
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            // When no drag is active, this only finishes a second-pointer scroll whose pointer
            // lifts (action code 6 equals ACTION_POINTER_UP) with zero velocity, and returns
            // false. While dragging, every event is consumed.
            if ((event.getAction() & 0xff) == 6 && event.getPointerCount() == 2 && mSecondaryHandler != null) {
                DragScrollCallback dragScrollCallback = mSecondaryHandler;
                float x1 = event.getX(1);
                event.getY(1);
                dragScrollCallback.onDragStep(x1, 0, 0);
                mSecondaryHandler = null;
            }
            return false;
        }
        
        trackVelocity(event);
        int action = event.getAction();
        int[] xy = clampToVisible(event.getX(), event.getY());
        int x = xy[0];
        int y = xy[1];
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	
            mTouchX = x;
            mTouchY = y;
            // A down inside an edge strip posts the scroll runnable in 500 ms with the direction
            // last set. With no scroll view, no strip applies.
            if (mScrollView == null || x >= mScrollZone && x <= mScrollView.getWidth() - mScrollZone) {
                mScrollState = 0;
            } else {
                mScrollState = 1;
                mHandler.postDelayed(mScrollRunnable, 500);
            }
            break;
        case MotionEvent.ACTION_UP:
            // Passes true so that the final point is hit-tested even when moves are suppressed.
            handleDragMove(x, y, true);
            mHandler.removeCallbacks(mScrollRunnable);
            if (mDragging) {
                DragObject dr = mDragObject;
    			ItemDropCallback dragSource = dr.dragSource;
                PointF xy2 = getPointerOffset();
                completeDrop(x, y);
            }
            endDrag();
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 2 && mSecondaryHandler != null) {
                mSecondaryHandler.onScrollMove(event.getX(1), event.getY(1));
            }
            handleDragMove(x, y, false);
            break;
        case MotionEvent.ACTION_CANCEL:
            mHandler.removeCallbacks(mScrollRunnable);
            cancelDrag();
            if (event.getPointerCount() == 2 && mSecondaryHandler != null) {
                mSecondaryHandler.onDragCancel();
                mSecondaryHandler = null;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the second of exactly two fingers is considered. The last-added scroll handler
            // whose shouldStartDrag accepts its point becomes the secondary handler, and none is
            // chosen while secondary scrolling is off.
            if (event.getPointerCount() == 2) {
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                mSecondaryHandler = null;
                if (mSecondaryEnabled) {
                    ArrayList<?> mScrollHandlers = this.mScrollHandlers;
                    int i = mScrollHandlers.size() - 1;
                    while (i >= 0) {
                        DragScrollCallback dragScrollCallback = (DragScrollCallback) mScrollHandlers.get(i);
                        if (dragScrollCallback.shouldStartDrag(x1, y1)) {
                            mSecondaryHandler = dragScrollCallback;
                            break;
                        }
                        i--;
                    }
                }
                if (mSecondaryHandler != null) {
                    mSecondaryHandler.onDragMove(event.getX(1), event.getY(1));
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (event.getPointerCount() == 2 && mSecondaryHandler != null) {
                // Units of 1000 give velocities in pixels per second, read for pointer id 1.
                mVelocityTracker.computeCurrentVelocity(1000);
                DragScrollCallback dragScrollCallback = mSecondaryHandler;
                float x1 = event.getX(1);
                event.getY(1);
                dragScrollCallback.onDragStep(x1, (int) mVelocityTracker.getXVelocity(1), (int) mVelocityTracker.getYVelocity(1));
                mSecondaryHandler = null;
            }
            break;
        }
        return true;
    }
    
    /**
     * Always ends with endDrag. When dragging, the last target gets onDrop, and the source gets
     * onItemDropped with a null view. cancelled is set false, so endDrag still removes the view
     * and notifies listeners.
     */
    public final void cancelDrag() {
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDrop(mDragObject);
            }
            
            mDragObject.cancelled = false;
            mDragObject.deferRemoval = true;
            mDragObject.dropHandled = true;
            mDragObject.dragSource.onItemDropped(null, mDragObject, false);
        }
        endDrag();
    }
    
    public final void removeScrollHandler(DragScrollCallback scrollHandler) {
        mScrollHandlers.remove(scrollHandler);
    }
    
    public final void clearLastUpTime() {
        // -1 marks that no up has been recorded.
        mLastUpTime = -1L;
    }
    
    /**
     * Replays the current drag point through handleDragMove. dragX/dragY hold target-local
     * coordinates, so adding the target's layer location rebuilds the layer point; local (30,40)
     * with a target at (200,500) gives (230,540). With no target, the stored values are used as
     * they are, and the true flag bypasses move suppression.
     */
    public final void refreshDragPosition() {
        if (mDragging) {
            // Reuses mLocalTouch, overwriting the last clampToVisible result.
            int[] point = mLocalTouch;
            if (mLastDropTarget != null) {
                mLastDropTarget.getLocationInDragLayer(point);
            } else {
                point[1] = 0;
                point[0] = 0;
            }
            handleDragMove(mDragObject.dragX + point[0], mDragObject.dragY + point[1], true);
        }
    }
}
