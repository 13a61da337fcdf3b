/*
 * Draws a frame with four edge handles around a placed app widget and turns edge drags into
 * whole-cell span changes. A gesture starts with beginResizeIfPointInRegion, which picks the
 * grabbed edges and caches the widget size and frame position. Each move goes through
 * visualizeResizeForDelta, which clamps the pixel offset, stretches the frame's DragLayer layout
 * params and calls resizeWidgetIfNeeded to ask the CellLayout for the new cell rectangle.
 * onTouchUp turns the cells changed so far into a pixel baseline for the next gesture,
 * commitResize runs the final pass, and snapToWidget2 moves the frame back onto the widget's
 * cells.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.DragLayer;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;

public final class AppWidgetResizeFrame extends FrameLayout {
    /**
     * Edges grabbed at touch down, already masked by the provider's resize mode; later code tests
     * left before right and top before bottom with else-if, so only one edge per axis is acted on.
     */
    private boolean resizingLeft;
    private boolean resizingRight;
    private boolean resizingTop;
    private boolean resizingBottom;
    final int animDuration = 150;
    final int gridSpacing = 4;
    final int touchSlopDp = 30;

    final float minAlpha = 0.0f;
    /**
     * Fraction of one cell step the drag must pass before a span changes: with 100 px steps a 70
     * px drag changes one cell and a 60 px drag changes none.
     */
    final float snapThreshold = 0.66f;

    private DragLayer dragLayer;
    /**
     * Edge hit band in pixels, 30 dp scaled by density; twice this value is also the smallest
     * width or height visualizeResizeForDelta lets the frame reach.
     */
    private int touchZone;
    private Rect widgetRect = new Rect();
    private Rect snapRect = new Rect();
    private Workspace workspace;
    /**
     * Widget height at touch down; with widgetWidth it is the base the drag offsets are added to
     * or taken from.
     */
    private int widgetHeight;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private ImageView topHandle;
    private ImageView bottomHandle;
    private AppWidgetItemInfo widgetInfo;
    private LauncherAppWidgetHostView widgetView;
    private CellLayout cellLayout;
    /**
     * Signed count of cells the dragged edge has moved, with the same sign as the pixel drag:
     * negative when the left or top edge moves out, positive when the right or bottom edge moves
     * out.
     */
    private int cellDeltaX;
    private int cellDeltaY;
    private Launcher launcher;
    private int resizeMode;
    private Drawable frameDrawable;
    private int handleMargin;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int minWidth;
    private int minHeight;
    /**
     * Clamped pixel offset of the current gesture, measured from the touch-down position; reset to
     * 0 in onTouchUp.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Pixel equivalent of cellDeltaX and cellDeltaY at the last touch up, so the cell fraction in
     * resizeWidgetIfNeeded is not counted twice across gestures.
     */
    private int baseWidth;
    private int baseHeight;
    private int widgetWidth;
    /**
     * Frame position in its parent at touch down; left and top drags move the frame relative to
     * these.
     */
    private int cachedLeft;
    private int cachedTop;
    private Rect frameBounds = new Rect();
    /**
     * Passed to CellLayout.resizeWidgetInCell: per axis −1 for a left or top drag, 1 for a right
     * or bottom drag, 0 when that axis is not being dragged.
     */
    int[] resizeDirection = new int[2];

    public AppWidgetResizeFrame(Context context, LauncherAppWidgetHostView hostView, CellLayout layout, DragLayer dragLayer) {
        super(context);
        // The context must be a Launcher and the host view's tag an AppWidgetItemInfo; both are
        // cast without checks.
        launcher = (Launcher) context;
        cellLayout = layout;
        widgetView = hostView;
        resizeMode = hostView.getAppWidgetInfo().resizeMode;
        this.dragLayer = dragLayer;
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        widgetInfo = (AppWidgetItemInfo) hostView.getTag();
        // Cell layout padding is cached once here and used both to clamp drags and to offset the
        // snapped position.
        paddingLeft = cellLayout.getPaddingLeft();
        paddingRight = cellLayout.getPaddingRight();
        paddingTop = cellLayout.getPaddingTop();
        paddingBottom = cellLayout.getPaddingBottom();
        // Minimum spans in cells; resizeWidgetIfNeeded compares them with lp.spanX and lp.spanY so
        // a shrink never goes below them.
        int[] minSpan = ClassicLauncherFragment.getWidgetSpan(launcher, hostView.getAppWidgetInfo());
        minWidth = minSpan[0];
        minHeight = minSpan[1];
        frameDrawable = getResources().getDrawable(R.drawable.appwidget_resize_frame_yellow);
        setPadding(0, 0, 0, 0);
        float density = launcher.getResources().getDisplayMetrics().density;
        // At density 2.0 the handle inset is 8 px and the touch band 60 px; ceil rounds up, so at
        // 0.75 the band is 23 px rather than 22.
        handleMargin = (int) Math.ceil((double) (4.0f * density));
        touchZone = (int) Math.ceil((double) (density * 30.0f));
        leftHandle = new ImageView(context);
        leftHandle.setImageResource(R.drawable.widget_resize_handle);
        // Each handle sits centred on its edge and is inset by handleMargin through the matching
        // margin.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp.leftMargin = handleMargin;
        addView(leftHandle, lp);
        rightHandle = new ImageView(context);
        rightHandle.setImageResource(R.drawable.widget_resize_handle);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp.rightMargin = handleMargin;
        addView(rightHandle, lp);
        topHandle = new ImageView(context);
        topHandle.setImageResource(R.drawable.widget_resize_handle);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = handleMargin;
        addView(topHandle, lp);
        bottomHandle = new ImageView(context);
        bottomHandle.setImageResource(R.drawable.widget_resize_handle);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = handleMargin;
        addView(bottomHandle, lp);
        // With mode 0 all four handles stay visible, but beginResizeIfPointInRegion never reports an edge hit.
        if (resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
            // RESIZE_BOTH matches neither branch, so all four handles stay.
            topHandle.setVisibility(View.GONE);
            bottomHandle.setVisibility(View.GONE);
        } else if (resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
            leftHandle.setVisibility(View.GONE);
            rightHandle.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the size range for a spanX by spanY widget to the provider through
     * updateAppWidgetSize with null options; below API 16 nothing happens. The two rectangles from
     * Workspace.getCellBounds (indexes 0 and 1) supply the factors.
     */
    public static void updateWidgetSize(AppWidgetHostView widgetView, Launcher launcher, int spanX, int spanY) {
        if (LauncherApplication.getApiLevel() >= 16) {
            Rect cell1 = Workspace.getCellBounds(launcher, 0);
            Rect cell2 = Workspace.getCellBounds(launcher, 1);
            float density = launcher.getResources().getDisplayMetrics().density;
            // Widths are span × left + (span − 1) × right and heights span × top + (span − 1) ×
            // bottom, divided by density into dp; for example spanX 2, left 80, right 10 and
            // density 2 give (160 + 10) / 2 = 85. Min width and max height come from index 1, min
            // height and max width from index 0.
            widgetView.updateAppWidgetSize(null,
                    (int) ((float) ((cell2.right * (spanX - 1)) + (spanX * cell2.left)) / density), (int) ((float) ((spanY * cell1.top) + ((spanY - 1) * cell1.bottom)) / density), (int) ((float) ((cell1.right * (spanX - 1)) + (spanX * cell1.left)) / density), (int) ((float) ((spanY * cell2.top) + ((spanY - 1) * cell2.bottom)) / density));
        }
    }

    // Turns the accumulated drag distance into whole-cell span changes and applies them.
    private void resizeWidgetIfNeeded(boolean finalize) {
        // One cell step in pixels is the cell size plus the gap between cells.
        int xThreshold = this.cellLayout.getCellWidth() + this.cellLayout.getWidthGap();
        int yThreshold = this.cellLayout.getCellHeight() + this.cellLayout.getHeightGap();
        // Adding the earlier baseline and then subtracting cellDeltaX leaves only the fraction not
        // yet applied: step 100, baseWidth 100, cellDeltaX 1 and deltaX 70 give 170 / 100 − 1 =
        // 0.7, one more cell.
        int totalDeltaX = this.deltaX + this.baseWidth;
        int totalDeltaY = this.deltaY + this.baseHeight;
        float hSpanIncF = totalDeltaX * 1.0f / xThreshold - this.cellDeltaX;
        float vSpanIncF = 1.0f * totalDeltaY / yThreshold - this.cellDeltaY;
        int vSpanInc = 0;
        int countX = this.cellLayout.getCountX();
        int countY = this.cellLayout.getCountY();
        int hSpanInc;
        // Math.round snaps to the nearest whole cell, so 0.7 gives 1, 1.4 gives 1 and −1.6 gives
        // −2; anything within ±0.66 stays 0.
        if (Math.abs(hSpanIncF) > this.snapThreshold) {
            hSpanInc = Math.round(hSpanIncF);
        } else {
            hSpanInc = 0;
        }
        if (Math.abs(vSpanIncF) > this.snapThreshold) {
            vSpanInc = Math.round(vSpanIncF);
        }
        // A finalizing pass continues even with no increment, so the CellLayout gets a last
        // resizeWidgetInCell call with finalize set.
        if (finalize || hSpanInc != 0 || vSpanInc != 0) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) this.widgetView.getLayoutParams();
            int cellSpanX = lp.spanX;
            int cellSpanY = lp.spanY;
            int cellX;
            // While useTmpCell is set the temporary cell holds the widget's current position, so
            // spans are measured from there.
            if (lp.useTmpCell) {
                cellX = lp.tmpCellX;
            } else {
                cellX = lp.cellX;
            }
            int cellY;
            if (lp.useTmpCell) {
                cellY = lp.tmpCellY;
            } else {
                cellY = lp.cellY;
            }
            int hSpanDelta;
            int cellXInc;
            // Left edge: the cell column and the span move in opposite directions. With cellX 2,
            // spanX 3 and minWidth 1, an increment of −1 moves the widget to column 1 with span 4;
            // +1 moves it to column 3 with span 2. Growth stops at column 0 and shrinking stops at
            // minWidth.
            if (this.resizingLeft) {
                int clampedX = Math.max(-cellX, hSpanInc);
                cellXInc = Math.min(lp.spanX - this.minWidth, clampedX);
                int clampedSpan = Math.min(cellX, hSpanInc * -1);
                hSpanInc = Math.max(-(lp.spanX - this.minWidth), clampedSpan);
                hSpanDelta = -hSpanInc;
            } else if (this.resizingRight) {
                int clampedSpan = Math.min(countX - (cellX + cellSpanX), hSpanInc);
                hSpanInc = hSpanDelta = Math.max(-(lp.spanX - this.minWidth), clampedSpan);
                cellXInc = 0;
            } else {
                hSpanDelta = 0;
                cellXInc = 0;
            }
            int vSpanDelta;
            int cellYInc;
            // The same rules as the horizontal branches, with rows, countY and minHeight.
            if (this.resizingTop) {
                int clampedY = Math.max(-cellY, vSpanInc);
                cellYInc = Math.min(lp.spanY - this.minHeight, clampedY);
                int clampedSpan = Math.min(cellY, vSpanInc * -1);
                vSpanInc = Math.max(-(lp.spanY - this.minHeight), clampedSpan);
                vSpanDelta = -vSpanInc;
            } else if (this.resizingBottom) {
                int clampedSpan = Math.min(countY - (cellY + cellSpanY), vSpanInc);
                vSpanInc = vSpanDelta = Math.max(-(lp.spanY - this.minHeight), clampedSpan);
                cellYInc = 0;
            } else {
                vSpanDelta = 0;
                cellYInc = 0;
            }
            // Both entries are cleared first so an axis that is not being dragged reports 0.
            this.resizeDirection[0] = 0;
            this.resizeDirection[1] = 0;
            if (this.resizingLeft || this.resizingRight) {
                cellSpanX = hSpanInc + cellSpanX;
                cellX = cellXInc + cellX;
                this.resizeDirection[0] = this.resizingLeft ? -1 : 1;
            }
            if (this.resizingTop || this.resizingBottom) {
                cellSpanY = vSpanInc + cellSpanY;
                cellY += cellYInc;
                this.resizeDirection[1] = this.resizingTop ? -1 : 1;
            }
            // Clamping can turn a nonzero increment into zero, for example a right edge already at
            // the last column, and then the CellLayout is not asked at all.
            if (finalize || vSpanDelta != 0 || hSpanDelta != 0) {
                // Spans and cellDelta values are recorded only when the CellLayout accepts; on a
                // refusal nothing changes, so the next move recomputes the same fraction and tries
                // again.
                if (this.cellLayout.resizeWidgetInCell(cellX, cellY, cellSpanX, cellSpanY, this.widgetView, this.resizeDirection, finalize)) {
                    lp.tmpCellX = cellX;
                    lp.tmpCellY = cellY;
                    lp.spanX = cellSpanX;
                    lp.spanY = cellSpanY;
                    this.cellDeltaY += vSpanDelta;
                    this.cellDeltaX += hSpanDelta;
                    // During the drag the provider is told each new size; the finalizing pass
                    // skips this.
                    if (!finalize) {
                        updateWidgetSize(this.widgetView, this.launcher, cellSpanX, cellSpanY);
                    }
                }
                // The layout request is made whether or not the CellLayout accepted the change.
                this.widgetView.requestLayout();
            }
        }
    }

    public final LauncherAppWidgetHostView getWidgetView() {
        return this.widgetView;
    }

    /**
     * Sizes and places the frame on the rectangle of the widget's cells taken from widgetInfo, and
     * brings the handle alphas back to 1, either animated or at once.
     */
    public final void snapToWidget2(boolean animate) {
        final DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        this.cellLayout.cellToRect(this.widgetInfo.cellX, this.widgetInfo.cellY, this.widgetInfo.spanX, this.widgetInfo.spanY, this.snapRect);
        Log.d("vivoLauncher.AppWidgetResizeFrame", "snapToWidget(), mWidgetInfo: " + this.widgetInfo);
        int newWidth = this.snapRect.width();
        int newHeight = this.snapRect.height();
        int newX = this.snapRect.left;
        int newY = this.snapRect.top;
        CellLayout.LayoutParams cellLp = (CellLayout.LayoutParams) this.widgetView.getLayoutParams();
        // When the widget cannot be repositioned, the frame keeps the widget view's current
        // position offset by the cell layout padding, and only the size comes from snapRect.
        if (cellLp != null && !cellLp.canReposition) {
            newX = this.paddingLeft + this.widgetView.getLeft();
            newY = this.widgetView.getTop() + this.paddingTop;
        }
        if (animate) {
            // Animates the width, height, x and y properties of the DragLayer layout params from
            // their current values to the snapped ones; the update listener gets every frame.
            ObjectAnimator sizeAnimator = ObjectAnimator.ofPropertyValuesHolder(lp, new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("width", new int[]{lp.width, newWidth}), PropertyValuesHolder.ofInt("height", new int[]{lp.height, newHeight}), PropertyValuesHolder.ofInt("x", new int[]{lp.left, newX}), PropertyValuesHolder.ofInt("y", new int[]{lp.top, newY})});
            ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(this.leftHandle, "alpha", new float[]{1.0f});
            ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(this.rightHandle, "alpha", new float[]{1.0f});
            ObjectAnimator topAlpha = ObjectAnimator.ofFloat(this.topHandle, "alpha", new float[]{1.0f});
            ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(this.bottomHandle, "alpha", new float[]{1.0f});
            sizeAnimator.addUpdateListener(new LayoutUpdateListener(this));
            AnimatorSet bounce = new AnimatorSet();
            // Only handles on an allowed axis fade back in; any mode other than vertical-only or
            // horizontal-only, including 0, fades all four.
            if (this.resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
                bounce.playTogether(sizeAnimator, topAlpha, bottomAlpha);
            } else if (this.resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
                bounce.playTogether(sizeAnimator, leftAlpha, rightAlpha);
            } else {
                bounce.playTogether(sizeAnimator, leftAlpha, rightAlpha, topAlpha, bottomAlpha);
            }
            // The whole set runs for 150 ms.
            bounce.setDuration(150);
            bounce.start();
            return;
        }
        // Without animation the final values are written directly and one layout pass applies
        // them.
        lp.width = newWidth;
        lp.height = newHeight;
        lp.left = newX;
        lp.top = newY;
        this.leftHandle.setAlpha(1.0f);
        this.rightHandle.setAlpha(1.0f);
        this.topHandle.setAlpha(1.0f);
        this.bottomHandle.setAlpha(1.0f);
        requestLayout();
    }

    /**
     * Takes a point in frame coordinates and returns true when it lies within touchZone of an edge
     * whose axis the provider allows; a corner selects two edges.
     */
    public final boolean beginResizeIfPointInRegion(int x, int y) {
        boolean allowHorizontalResize;
        boolean allowVerticalResize;
        float f = 1.0f;
        if ((this.resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0) {
            allowHorizontalResize = true;
        } else {
            allowHorizontalResize = false;
        }
        if ((this.resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0) {
            allowVerticalResize = true;
        } else {
            allowVerticalResize = false;
        }
        // With touchZone 45 and width 300, x 20 grabs the left edge and x 270 the right one (270 >
        // 255).
        this.resizingLeft = x < this.touchZone;
        this.resizingLeft = allowHorizontalResize && this.resizingLeft;
        this.resizingRight = x > getWidth() - this.touchZone;
        this.resizingRight = allowHorizontalResize && this.resizingRight;
        this.resizingTop = y < this.touchZone;
        this.resizingTop = allowVerticalResize && this.resizingTop;
        this.resizingBottom = y > getHeight() - this.touchZone;
        this.resizingBottom = allowVerticalResize && this.resizingBottom;
        boolean touchingBorders = this.resizingLeft || this.resizingRight || this.resizingTop || this.resizingBottom;
        // Widget size and frame position are cached on every call, hit or miss, and form the base
        // for visualizeResizeForDelta.
        this.widgetWidth = this.widgetView.getWidth();
        this.widgetHeight = this.widgetView.getHeight();
        Log.d("resize", "widget width=" + this.widgetView.getWidth() + ", height=" + this.widgetView.getHeight());
        Log.d("resize", "--------153, getMeasuredHeight=" + getMeasuredHeight());
        this.cachedLeft = getLeft();
        this.cachedTop = getTop();
        // On a hit only the grabbed handles stay at alpha 1 and the others drop to 0; on a miss
        // the alphas are left as they were.
        if (touchingBorders) {
            float f2;
            ImageView imageView = this.leftHandle;
            if (this.resizingLeft) {
                f2 = 1.0f;
            } else {
                f2 = 0.0f;
            }
            imageView.setAlpha(f2);
            imageView = this.rightHandle;
            if (this.resizingRight) {
                f2 = 1.0f;
            } else {
                f2 = 0.0f;
            }
            imageView.setAlpha(f2);
            imageView = this.topHandle;
            if (this.resizingTop) {
                f2 = 1.0f;
            } else {
                f2 = 0.0f;
            }
            imageView.setAlpha(f2);
            imageView = this.bottomHandle;
            if (!this.resizingBottom) {
                f = 0.0f;
            }
            imageView.setAlpha(f);
        }
        return touchingBorders;
    }

    /**
     * Runs resizeWidgetIfNeeded with finalize set, so the CellLayout commits even when the span
     * did not change in this pass.
     */
    public final void commitResize() {
        resizeWidgetIfNeeded(true);
        requestLayout();
    }

    /**
     * Takes the drag offset in pixels since touch down, clamps it so the frame stays inside the
     * cell layout padding and no smaller than twice touchZone, moves the frame's layout params,
     * and then tries to snap cells live.
     */
    public final void visualizeResizeForDelta(int deltaX, int deltaY) {
        if (this.resizingLeft) {
            // With cachedLeft 100, paddingLeft 10, widgetWidth 300 and touchZone 45, the left
            // offset is clamped to [−90, 210].
            this.deltaX = Math.max(-this.cachedLeft + this.paddingLeft, deltaX);
            this.deltaX = Math.min(this.widgetWidth - (this.touchZone * 2), this.deltaX);
        } else if (this.resizingRight) {
            // The right edge may not pass the cell layout width minus its right padding, and the
            // width may not fall below twice touchZone.
            this.deltaX = Math.min((this.cellLayout.getWidth() - (this.cachedLeft + this.widgetWidth)) - this.paddingRight, deltaX);
            this.deltaX = Math.max(-this.widgetWidth + (this.touchZone * 2), this.deltaX);
        }
        // Vertical clamps follow the same rules with the top and bottom padding and the cell
        // layout height.
        if (this.resizingTop) {
            this.deltaY = Math.max(-this.cachedTop + this.paddingTop, deltaY);
            this.deltaY = Math.min(this.widgetHeight - (this.touchZone * 2), this.deltaY);
        } else if (this.resizingBottom) {
            Log.d("resize", "182--------------, upadteDeltas: mDeltaY=" + this.deltaY);
            this.deltaY = Math.min((this.cellLayout.getHeight() - (this.cachedTop + this.widgetHeight)) - this.paddingBottom, deltaY);
            this.deltaY = Math.max(-this.widgetHeight + (this.touchZone * 2), this.deltaY);
            Log.d("resize", "208--------------, upadteDeltas: mDeltaY=" + this.deltaY);
        }
        // A left or top drag moves the frame's origin by the offset and shrinks its size by the
        // same amount; a right or bottom drag changes only the size. All sizes start from the
        // cached widget size.
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        if (this.resizingLeft) {
            lp.left = this.cachedLeft + this.deltaX;
            lp.width = this.widgetWidth - this.deltaX;
        } else if (this.resizingRight) {
            lp.width = this.widgetWidth + this.deltaX;
        }
        if (this.resizingTop) {
            lp.top = this.cachedTop + this.deltaY;
            lp.height = this.widgetHeight - this.deltaY;
        } else if (this.resizingBottom) {
            lp.height = this.widgetHeight + this.deltaY;
            Log.d("resize", "212------------,mBaselineHeight=" + this.widgetHeight + ", lp.height=" + lp.height);
        }
        // Cell spans follow the frame during the drag, not only at touch up.
        resizeWidgetIfNeeded(false);
        requestLayout();
    }

    /**
     * Ends a gesture: cells applied so far become a pixel baseline and the drag offsets return to
     * 0, so the next gesture starts from the widget's new cells.
     */
    public final void onTouchUp() {
        int xThreshold = this.cellLayout.getCellWidth() + this.cellLayout.getWidthGap();
        int yThreshold = this.cellLayout.getCellHeight() + this.cellLayout.getHeightGap();
        // For example a 100 px step with cellDeltaX 2 gives baseWidth 200.
        this.baseWidth = xThreshold * this.cellDeltaX;
        this.baseHeight = this.cellDeltaY * yThreshold;
        this.deltaX = 0;
        this.deltaY = 0;
        // The FrameInitRunnable runs later on the UI thread, after this touch event has been
        // handled.
        post(new FrameInitRunnable(this));
    }

    public final void attachToCellLayout() {
        this.cellLayout.addResizeFrame(this);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // The frame drawable fills the layout params' size inset by handleMargin on every side, so
        // it follows size changes written to the layout params.
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        this.frameBounds.left = this.handleMargin;
        this.frameBounds.top = this.handleMargin;
        this.frameBounds.right = lp.width - this.handleMargin;
        this.frameBounds.bottom = lp.height - this.handleMargin;
        this.frameDrawable.setBounds(this.frameBounds);
        this.frameDrawable.draw(canvas);
        // Children are drawn after the frame, so the handles appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public final void getHitRect(Rect outRect) {
        // Reports the untransformed layout bounds; any translation or scale on the view is left
        // out of the hit rectangle.
        outRect.set(getLeft(), getTop(), getRight(), getBottom());
    }
}
