/*
 * Lays out and draws the items of one launcher page on a grid of cells and drives their jiggle
 * animation. setCellGeometry supplies the cell size and gaps; onMeasure then has each child's
 * CellLayout.LayoutParams compute its pixel box, and onLayout places children at those boxes.
 * Adding or removing a child keeps the widgets and hostViews lists in step and posts the change
 * listener. startJiggle and setVisibleState start a loop that jiggleChildren and JiggleRunnable
 * keep alive every 60 ms while isActive and isVisible are both true.
 */
package com.vivo.launcher.classic;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.Animatable;
import com.vivo.launcher.spirit.InnerWidgetHostView;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;

import java.util.ArrayList;

public final class CellLayoutChildren extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Shared by every instance and reset before each child is drawn, so drawing must stay on one
     * thread.
     */
    private static final Matrix TEMP_MATRIX = new Matrix();
    /**
     * Jiggle runs only while this and isVisible are both true; stopJiggle clears it and the next
     * JiggleRunnable pass then does nothing.
     */
    boolean isActive;
    /**
     * Cell size and gaps are zero until setCellGeometry runs, and measuring uses whatever values
     * are current.
     */
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    /**
     * Read again when the posted callbacks run, not only when they are posted.
     */
    ExecutableAction changeListener;
    private final WallpaperManager wallpaperManager;
    private final int[] locationOnScreen = new int[2];
    /**
     * Holds the children that are LauncherAppWidgetHostView; hostViews holds those that are
     * InnerWidgetHostView.
     */
    private ArrayList widgets = new ArrayList();
    private ArrayList hostViews = new ArrayList();
    boolean isVisible;
    private boolean hasPendingUpdate = false;
    /**
     * The two step phases handed to children; jiggleChildren swaps them each time the step index
     * returns to 0.
     */
    private int phaseA = 0, phaseB = 1;
    private Runnable jiggleTask = new JiggleRunnable(this);

    public CellLayoutChildren(Context context) {
        super(context);
        wallpaperManager = WallpaperManager.getInstance(context);
        setOnHierarchyChangeListener(this);
    }

    /**
     * Returns the first child whose cell span covers (x, y), or null if none does. Ranges are
     * half-open, so cellX 1 with spanX 2 covers x 1 and 2 but not 3.
     */
    public final View getChildAtCell(int x, int y) {
        ViewGroup.LayoutParams param;
        View child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            param = child.getLayoutParams();
            if (((CellLayout.LayoutParams) param).cellX <= x
                    && x < ((CellLayout.LayoutParams) param).cellX
                            + ((CellLayout.LayoutParams) param).spanX
                    && ((CellLayout.LayoutParams) param).cellY <= y
                    && y < ((CellLayout.LayoutParams) param).cellY
                            + ((CellLayout.LayoutParams) param).spanY) {
                return child;
            }
        }
        return null;
    }

    protected final ArrayList getWidgets() {
        return widgets;
    }

    public final void setCellGeometry(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.widthGap = widthGap;
        this.heightGap = heightGap;
    }

    /**
     * Draws each child turned back by its own rotation and placed at its cell position. Children
     * that cannot be repositioned get their position from a copy of their params, so the child's
     * own params stay unchanged.
     */
    protected final void drawRotatedChildren(Canvas canvas) {
        View v;
        int pixelY;
        CellLayout.LayoutParams lp;
        int pixelX;
        float rot;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            v = getChildAt(i);
            rot = v.getRotation();
            float cx = v.getX() + (v.getWidth() / 2.0f);
            float cy = v.getY() + (v.getHeight() / 2.0f);
            CellLayout.LayoutParams lp1 = (CellLayout.LayoutParams) v.getLayoutParams();
            if (lp1.canReposition) {
                pixelX = v.getLeft();
                pixelY = v.getTop();
            } else {
                lp = new CellLayout.LayoutParams(lp1);
                lp.canReposition = true;
                applyCellParams(lp);
                pixelX = lp.pixelX;
                pixelY = lp.pixelY;
            }

            // Pressed state is cleared while drawing so the copy shows no pressed highlight, then
            // restored.
            boolean isPressed = v.isPressed();
            v.setPressed(false);
            TEMP_MATRIX.reset();
            // The matrix maps a point p to R(-rot)(p - c) + c + (pixelX, pixelY): it rotates about
            // c = (cx, cy), then shifts by the cell position.
            TEMP_MATRIX.preTranslate(-cx, -cy);
            TEMP_MATRIX.postRotate(-rot);
            TEMP_MATRIX.postTranslate(pixelX + cx, pixelY + cy);
            canvas.save();
            canvas.concat(TEMP_MATRIX);
            v.draw(canvas);
            canvas.restore();
            v.setPressed(isPressed);
        }
    }

    /**
     * layoutCell fills lp.width and lp.height, and onLayout later reads the pixelX and pixelY it
     * sets. The child is then measured at exactly that size.
     */
    public final void measureCellChild(View child) {
        int measuredWidth = cellWidth;
        int measuredHeight = cellHeight;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        lp.layoutCell(measuredWidth, measuredHeight, widthGap, heightGap);
        child.measure(
                MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    public final void applyCellParams(CellLayout.LayoutParams lp) {
        lp.layoutCell(cellWidth, cellHeight, widthGap, heightGap);
    }

    public final void setChangeListener(ExecutableAction changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Passes the flag to every tracked InnerWidgetHostView and skips null entries; an empty list
     * returns at once.
     */
    final void notifyHostViews(boolean state) {
        if (hostViews == null || hostViews.size() <= 0) {
            return;
        }

        for (Object item : hostViews) {
            InnerWidgetHostView v = (InnerWidgetHostView) item;
            if (v != null) {
                v.setPlaying(state);
            }
        }
    }

    /**
     * Passes the flag, page index and child index unchanged to every tracked
     * LauncherAppWidgetHostView.
     */
    final void notifyWidgets(boolean state, int pageIndex, int childIndex) {
        if (widgets == null || widgets.size() <= 0) {
            return;
        }
        for (Object item : widgets) {
            LauncherAppWidgetHostView v = (LauncherAppWidgetHostView) item;
            if (v != null) {
                v.setAnimWidgetActive(state, pageIndex, childIndex);
            }
        }
    }

    /**
     * Acts only on a change. Becoming visible restarts the jiggle, which itself checks isActive;
     * becoming hidden only clears the flag, and the pending JiggleRunnable then stops the loop.
     */
    protected final void setVisibleState(boolean isVisible) {
        if (this.isVisible != isVisible) {
            this.isVisible = isVisible;
            if (isVisible) {
                jiggleChildren();
                return;
            }
        }

    }

    protected final boolean isActive() {
        return isActive;
    }

    @Override
    public final boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public final void cancelLongPress() {
        super.cancelLongPress();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    /**
     * A second call while already active does nothing, so only one jiggle loop is started.
     */
    protected final void startJiggle() {
        if (!isActive) {
            isActive = true;
            jiggleChildren();
        }
    }

    /**
     * Leaves any posted JiggleRunnable in place; that runnable sees isActive false and does not
     * repost.
     */
    protected final void stopJiggle() {
        isActive = false;
        View v;
        int count = getChildCount();
        int i = 0;
        while (i < count) {
            v = getChildAt(i);
            if (v instanceof Animatable) {
                ((Animatable) v).reset();
            }
            i++;
        }

    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // The else-if means a child goes into at most one list, checked as
        // LauncherAppWidgetHostView first.
        if (child != null && (child instanceof LauncherAppWidgetHostView)) {
            widgets.add((LauncherAppWidgetHostView) child);
        } else if (child != null && (child instanceof InnerWidgetHostView)) {
            hostViews.add((InnerWidgetHostView) child);
        }
        if (changeListener != null) {
            // The listener runs from a posted message, after the add has finished, not inside this
            // callback.
            parent.requestLayout();
            post(new ChildAddedCallback(this));

        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (child != null && (child instanceof LauncherAppWidgetHostView)) {
            widgets.remove(child);
        } else if (child != null && (child instanceof InnerWidgetHostView)) {
            hostViews.remove(child);
        }
        if (changeListener != null) {
            post(new ChildRemovedCallback(this));
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        int childLeft;
        int childTop;
        int count = getChildCount();
        int i = 0;
        while (i < count) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                childLeft = lp.pixelX;
                childTop = lp.pixelY;
                child.layout(
                        childLeft,
                        childTop,
                        lp.width + childLeft,
                        lp.height + childTop);
                // A locked item is reported to the wallpaper once, and the flag is cleared. For
                // example, childLeft 100, loc[0] 20 and width 80 give x = 160, the center of the
                // item on screen.
                if (lp.locked) {
                    lp.locked = false;
                    int[] loc = this.locationOnScreen;
                    getLocationOnScreen(loc);
                    // Tell the wallpaper where the item was dropped, in screen coordinates.
                    this.wallpaperManager.sendWallpaperCommand(
                            getWindowToken(),
                            "android.home.drop",
                            childLeft + loc[0] + (lp.width / 2),
                            childTop + loc[1] + (lp.height / 2),
                            0,
                            null);
                }
            }
            i++;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureCellChild(getChildAt(i));
        }
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public final void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        // Empties both tracking lists so they match a page with no children.
        widgets.clear();
        hostViews.clear();
    }

    @Override
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Asks ancestors to scroll so that the focused child's drawing rectangle is on screen.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    protected final void setChildrenDrawingCacheEnabled(boolean enabled) {
        View v;
        int count = getChildCount();
        int i = 0;
        while (i < count) {
            v = getChildAt(i);
            v.setDrawingCacheEnabled(enabled);
            // With caching on, only software-rendered children build their cache at once;
            // hardware-accelerated ones only get the flag.
            if (!v.isHardwareAccelerated() && enabled) {
                v.buildDrawingCache(true);
            }
            i++;
        }
    }

    @Override
    protected final void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    /**
     * Does one jiggle step and reposts itself through jiggleTask. The index counts every child,
     * including skipped non-Animatable ones, so a skipped child still uses up a step and a parity.
     */
    final void jiggleChildren() {
        if (!isActive || !isVisible) {
            return;
        }

        int count = getChildCount();
        Animatable c;
        View v;
        int index;
        int i = 0;
        while (i < count) {
            v = getChildAt(i);
            if (v == null || !(v instanceof Animatable)) {
                i++;
                continue;
            }
            c = (Animatable) v;
            // Step index cycles through SLOT_TABLE. With 4 steps, child 5 gets step 1 and child
            // 4 wraps to step 0.
            index = i % Animatable.SLOT_TABLE.length;
            if (index == 0) {
                // Swap the two phases each time the step sequence starts over.
                int swap = phaseA;
                phaseA = phaseB;
                phaseB = swap;
            }

            // A child that is already positioned just moves to its next slot. Otherwise even and
            // odd child indexes start on opposite phases, so neighbours swing against each other.
            if (c.isPositioned()) {
                c.stepSlot();
            } else if (i % 2 == 0) {
                c.setSlot(index, phaseA);
            } else {
                c.setSlot(index, phaseB);
            }
            ++i;
        }

        // JiggleRunnable runs this again in 60 ms if the page is still active and visible.
        postDelayed(jiggleTask, 60L);
    }
}
