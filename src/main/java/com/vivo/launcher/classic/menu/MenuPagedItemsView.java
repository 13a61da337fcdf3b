/*
 * Paged item grid that wires each child to one shared click handler and, while a long-click
 * listener is set, to its own long-click and touch callbacks. acceptsDrag and setItemClickListener
 * update the current children, and onChildViewAdded wires later ones the same way, so listeners
 * may be set before or after items are added. Each child's onTouch records the item a gesture
 * started on, and the touch events passing through this view watch for a steep vertical drag,
 * which is reported as a long press on that item. Once a long press is handled, scroll-start
 * checks stop until the next ACTION_DOWN resets the state.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.launcher.classic.PagedItemsView;

public class MenuPagedItemsView extends PagedItemsView implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Minimum ratio of vertical to horizontal movement. For example, dy 30 and dx 15 give 2.0 and
     * count as a drag, while dy 30 and dx 25 give 1.2 and don't.
     */
    private float dragRatio = 1.5f;
    private boolean longPressHandled;
    private OnItemLongClickListener itemLongClickListener;
    OnItemClickListener itemClickListener;
    private MenuItemClickListener clickHandler;
    private View touchedView;
    private boolean touchActive;

    public MenuPagedItemsView(Context context) {
        this(context, null);
    }

    public MenuPagedItemsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPagedItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clickHandler = new MenuItemClickListener(this, (byte) 0);
    }

    private void resetTouchState() {
        this.longPressHandled = false;
        this.touchedView = null;
        this.touchActive = false;
    }

    private void onItemLongPress(View view) {
        if (!this.longPressHandled && this.itemLongClickListener != null) {
            OnItemLongClickListener listener = this.itemLongClickListener;
            indexOfChild(view);
            // The listener's answer is stored, so once it returns true no further long press fires
            // in this gesture.
            this.longPressHandled = listener.onItemLongClick(view);
        }
    }

    private void trackTouch(MotionEvent motionEvent) {
        if (this.itemLongClickListener != null) {
            // Does nothing without a long-click listener. DOWN starts a fresh gesture; MOVE
            // checks for a drag only while touchState isn't 1 and no long press has fired.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    resetTouchState();
                    this.touchActive = true;
                    return;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchState != 1 && !this.longPressHandled && this.touchActive) {
                        handleMove(motionEvent);
                    }
                default:
            }
        }
    }

    @Override
    protected final void checkScrollStart(MotionEvent ev) {
        // After a long press the pager must not start scrolling, so the scroll-start check is
        // skipped.
        if (!this.longPressHandled) {
            super.checkScrollStart(ev);
        }
    }

    protected void handleMove(MotionEvent motionEvent) {
        if (this.activePointerId != -1) {
            int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
            float x = motionEvent.getX(pointerIndex);
            float y = motionEvent.getY(pointerIndex);
            // Distances are measured from the superclass's last recorded position and truncated to
            // whole pixels.
            int deltaX = (int) Math.abs(x - this.lastMotionX);
            int deltaY = (int) Math.abs(y - this.lastMotionY);
            // Only the vertical distance is tested against the slop. With dx 0 the float division
            // gives infinity, which passes the ratio test.
            boolean pastSlop = deltaY > this.touchSlop;
            // a mostly vertical drag past the touch slop triggers the long press on the touched item
            if ((float) deltaY / deltaX > this.dragRatio && pastSlop && this.touchedView != null) {
                onItemLongPress(this.touchedView);
            }
        }
    }

    public final void acceptsDrag(OnItemLongClickListener onItemLongClickListener) {
        int i = 0;
        this.itemLongClickListener = onItemLongClickListener;
        int childCount = getChildCount();
        // setOnLongClickListener also makes a view long-clickable, so clearing sets that flag back
        // to false explicitly.
        if (onItemLongClickListener == null) {
            int i2 = 0;
            while (i2 < childCount) {
                getChildAt(i2).setLongClickable(false);
                getChildAt(i2).setOnTouchListener(null);
                i2++;
            }
            return;
        }
        while (i < childCount) {
            getChildAt(i).setOnLongClickListener(this);
            getChildAt(i).setOnTouchListener(this);
            i++;
        }
    }

    public final void setItemClickListener(OnItemClickListener onItemClickListener) {
        int i = 0;
        this.itemClickListener = onItemClickListener;
        int childCount = getChildCount();
        if(onItemClickListener == null) {
            int i2 = 0;
            while (i2 < childCount) {
                getChildAt(i2).setClickable(false);
                i2++;
            }
        } else {
            for (int j = 0; j < childCount; j++) {
                // setOnClickListener also makes each child clickable again.
                getChildAt(j).setOnClickListener(this.clickHandler);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
        if (this.itemClickListener != null) {
            child.setOnClickListener(this.clickHandler);
        } else {
            child.setClickable(false);
        }
        if (this.itemLongClickListener != null) {
            child.setOnLongClickListener(this);
            child.setOnTouchListener(this);
            return;
        }
        child.setLongClickable(false);
        child.setOnTouchListener(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the touched item and flags on detach keeps a stale view from being used when
        // the grid is attached again.
        resetTouchState();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View view) {
        onItemLongPress(view);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.touchedView = view;
        this.touchActive = true;
        // Returning false lets the child go on handling the touch itself, keeping its pressed
        // state and click.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        trackTouch(motionEvent);
        return super.onTouchEvent(motionEvent);
    }
}
