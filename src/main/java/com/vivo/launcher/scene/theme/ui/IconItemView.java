/*
 * Shows one ThemeItem as a launcher icon in a RelativeLayout. The layout holds an image sized from
 * the item's bitmap, a title below it, and the item's sort view and extra view, when present,
 * stacked at the icon's anchor. Outside sort mode, touches take the normal layout handling. In
 * sort mode, a press held for more than 100 ms calls startDrag, either when the DelayedTrigger
 * fires onComplete or on a MOVE that stays close to where the finger went down; startDrag hands
 * the item to the ItemTouchListener and, if accepted, marks the view as dragging. The
 * IconPositionable setters store position index, direction, rotation and offset, and dispatchDraw
 * applies offset or rotation to the canvas below SDK 11.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.DelayedTrigger;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.ItemTouchListener;
import com.vivo.launcher.scene.theme.data.ThemeItem;

public class IconItemView extends RelativeLayout implements CompletionCallback, IconPositionable {
    /**
     * Static, so every instance shares the value last computed in initViews: 15 dp in pixels, e.g.
     * 30 px at density 2.0.
     */
    private static int maxClickDistance;
    private int animationType;
    private boolean animationSkipped;
    private Context context;
    private View extraView;
    private int gridX;
    private int gridY;
    private boolean centerIcon;
    private boolean highlighted;
    private boolean hardwareLayer;
    private boolean forwardTouches;
    private boolean locked;
    /**
     * Long-press timer whose listener is this view, so when it fires it calls onComplete.
     */
    private DelayedTrigger pressHelper;
    private ViewGroup parentGroup;
    private ItemTouchListener dragListener;
    protected boolean touchEnabled;
    private final String logTag;
    private final boolean draggable;
    private ImageView iconView;
    private boolean idleState;
    private boolean dragging;
    private int pendingIndex;
    private boolean sortMode;
    private int mRotation;
    private long pressStartTime;
    /**
     * -1 before any touch, 0 once onInterceptTouchEvent has recorded a DOWN, and 1 after the
     * listener accepted a drag. startDrag only proceeds from 0, and onTouchEvent consumes events
     * itself while it is 1.
     */
    private int touchState;
    private ThemeItem itemInfo;
    private SortModeView sortCallback;
    private TextView summaryView;
    private boolean sortPending;
    private float pivotX;
    private float pivotY;
    private TextView titleView;
    private boolean hideTitle;
    /**
     * Stored offset used for the canvas translation in dispatchDraw where view translation is
     * unavailable.
     */
    private float translateX;
    private float translateY;
    private float downX;
    private float downY;

    /**
     * The inflation constructors only build the icon, title and timer objects; they add no
     * children and leave itemInfo null.
     */
    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.logTag = "IconItemView";
        this.draggable = false;
        this.itemInfo = null;
        this.sortCallback = null;
        this.extraView = null;
        this.iconView = null;
        this.titleView = null;
        this.summaryView = null;
        this.hideTitle = false;
        this.idleState = false;
        this.dragging = false;
        this.pendingIndex = 0;
        this.sortMode = false;
        this.pressStartTime = 0;
        this.touchState = -1;
        this.context = null;
        this.touchEnabled = true;
        this.sortPending = false;
        this.gridX = 0;
        this.gridY = 0;
        this.animationType = 0;
        this.mRotation = 0;
        this.animationSkipped = false;
        this.pivotY = -1.0f;
        this.pivotX = -1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.centerIcon = true;
        this.highlighted = false;
        this.forwardTouches = true;
        this.parentGroup = null;
        this.dragListener = null;
        initViews(context);
    }

    public IconItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.logTag = "IconItemView";
        this.draggable = false;
        this.itemInfo = null;
        this.sortCallback = null;
        this.extraView = null;
        this.iconView = null;
        this.titleView = null;
        this.summaryView = null;
        this.hideTitle = false;
        this.idleState = false;
        this.dragging = false;
        this.pendingIndex = 0;
        this.sortMode = false;
        this.pressStartTime = 0;
        this.touchState = -1;
        this.context = null;
        this.touchEnabled = true;
        this.sortPending = false;
        this.gridX = 0;
        this.gridY = 0;
        this.animationType = 0;
        this.mRotation = 0;
        this.animationSkipped = false;
        this.pivotY = -1.0f;
        this.pivotX = -1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.centerIcon = true;
        this.highlighted = false;
        this.forwardTouches = true;
        this.parentGroup = null;
        this.dragListener = null;
        initViews(context);
    }

    /**
     * Must run before anything touches iconView or pressHelper: the item constructor sets the
     * bitmap and then calls stopSortMode, which cancels pressHelper.
     */
    private void initViews(Context context) {
        this.iconView = new ImageView(context);
        this.titleView = new TextView(context);
        float scale = context.getResources().getDisplayMetrics().density;
        // 15 dp converted to pixels, e.g. density 1.5 gives 22 px after truncation.
        maxClickDistance = (int) (15.0f * scale);
        this.pressHelper = new DelayedTrigger();
        this.pressHelper.setListener(this);
        this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Builds the complete icon from cookie. centen chooses centred versus top-left placement, and
     * that one choice is applied to the icon, the sort view and the extra view alike.
     */
    public IconItemView(Context context, ThemeItem cookie, boolean centen) {
        super(context);
        this.logTag = "IconItemView";
        this.draggable = false;
        this.itemInfo = null;
        this.sortCallback = null;
        this.extraView = null;
        this.iconView = null;
        this.titleView = null;
        this.summaryView = null;
        this.hideTitle = false;
        this.idleState = false;
        this.dragging = false;
        this.pendingIndex = 0;
        this.sortMode = false;
        this.pressStartTime = 0;
        this.touchState = -1;
        this.context = null;
        this.touchEnabled = true;
        this.sortPending = false;
        this.gridX = 0;
        this.gridY = 0;
        this.animationType = 0;
        this.mRotation = 0;
        this.animationSkipped = false;
        this.pivotY = -1.0f;
        this.pivotX = -1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.centerIcon = true;
        this.highlighted = false;
        this.forwardTouches = true;
        this.parentGroup = null;
        this.dragListener = null;
        this.centerIcon = centen;
        this.hideTitle = false;
        initViews(context);
        this.itemInfo = cookie;
        setTag(this.itemInfo);
        // The item's uiCallback becomes the sort view that mirrors this view's sort mode and sits
        // on top of the icon.
        this.sortCallback = this.itemInfo.uiCallback;
        Bitmap bitmap = this.itemInfo.bitmap;
        this.iconView.setImageBitmap(bitmap);
        String title = this.itemInfo.title;
        this.titleView.setText(title);
        // With hideTitle false, as set above, the title ends up GONE.
        this.titleView.setVisibility(this.hideTitle ? View.VISIBLE : View.GONE);
        this.extraView = this.itemInfo.view;
        // sortMode is still false at this point, so construction always ends in stopSortMode,
        // which marks the view idle and forwards the stop to the sort view.
        if (this.sortMode) {
            startSortMode();
        } else {
            stopSortMode();
        }
        LayoutParams iconParas = null;
        // sortOrder 1 fills the parent. Otherwise the icon takes the bitmap's
        // pixel size, or wraps its content when there is no bitmap.
        if (this.itemInfo.sortOrder == 1) {
            iconParas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if (this.itemInfo.bitmap != null) {
            // For example, a 96x96 bitmap gives a 96x96 px icon area regardless of the parent's
            // size.
            iconParas = new LayoutParams(this.itemInfo.bitmap.getWidth(), this.itemInfo.bitmap.getHeight());
        } else {
            iconParas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (this.centerIcon) {
            iconParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParas.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            iconParas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        // The title is placed below id 1, the icon.
        this.iconView.setId(1);
        addView(this.iconView, iconParas);
        LayoutParams labelParas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParas.addRule(RelativeLayout.BELOW, 1);
        addView(this.titleView, labelParas);
        this.titleView.setTextColor(Color.BLACK);
        // The sort view (id 2) and the extra view (id 3) share the icon's anchor, so they overlap
        // it. Because they are added after it, they draw above it.
        if (this.sortCallback != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (this.centerIcon) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            this.sortCallback.setId(2);
            addView(this.sortCallback, layoutParams);
        }
        if (this.extraView != null) {
            LayoutParams aroundItemParas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (this.centerIcon) {
                aroundItemParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
                aroundItemParas.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                aroundItemParas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                aroundItemParas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            this.extraView.setId(3);
            addView(this.extraView, aroundItemParas);
        }
    }

    /**
     * Only acts after a DOWN set touchState to 0. The listener's onItemClick result decides
     * whether the drag begins. Once touchState is 1, a second trigger returns early; both the
     * timer and a MOVE can call this.
     */
    private void startDrag() {
        ConditionalLog.info(false, "IconItemView", "start drag");
        if (this.touchState != 0) {
            return;
        }
        if (this.dragListener != null && this.dragListener.onItemClick(this, this.itemInfo)) {
            this.dragging = true;
            this.touchState = 1;
        }
    }

    @Override
    public final void onComplete() {
        startDrag();
    }

    @Override
    public final void setOffset(float x, float y) {
        // Ignored while locked. The offset is stored as well as applied, so dispatchDraw can
        // translate the canvas on platforms without setTranslationX.
        if (!this.locked) {
            this.translateX = x;
            this.translateY = y;
            if (SceneLauncherFragment.sdkVersion >= 11) {
                setTranslationX(x);
                setTranslationY(y);
            }
        }
    }

    @Override
    public final void setAnimationMode(int type) {
        this.animationType = type;
    }

    public final void setParentGroup(ViewGroup pg) {
        this.parentGroup = pg;
    }

    public final void setDragListener(ItemTouchListener dl) {
        this.dragListener = dl;
    }

    public final void setSortMode(boolean sm) {
        this.sortMode = sm;
    }

    /**
     * Marks the request in sortPending and enters sort mode immediately.
     */
    public final void requestSortMode() {
        this.sortPending = true;
        startSortMode();
    }

    @Override
    public final void setPositionIndex(int x) {
        this.gridX = x;
    }

    /**
     * Entering sort mode clears the drag and pending-index state and tells the sort view, if any,
     * to switch too.
     */
    public final void startSortMode() {
        ConditionalLog.info(false, "IconItemView", "startSortMode");
        this.sortMode = true;
        this.idleState = false;
        this.dragging = false;
        this.pendingIndex = 0;
        if (this.sortCallback != null) {
            this.sortCallback.startSortMode();
        }
    }

    @Override
    public final void setDirection(int y) {
        this.gridY = y;
    }

    /**
     * Also cancels any pending long press, so a timer started in sort mode cannot call startDrag
     * after leaving it.
     */
    public final void stopSortMode() {
        this.sortMode = false;
        this.idleState = true;
        this.dragging = false;
        this.pressHelper.cancel();
        this.pendingIndex = 0;
        if (this.sortCallback != null) {
            this.sortCallback.stopSortMode();
        }
    }

    @Override
    public final void setRotationDegree(int rotation) {
        // Only stores the angle; dispatchDraw applies it to the canvas when running below SDK 11
        // with animation type 2.
        if (this.mRotation != rotation) {
            this.mRotation = rotation;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore bracket the children's drawing, so the translation or rotation applied
        // here is undone afterwards.
        canvas.save();
        if (SceneLauncherFragment.sdkVersion >= 11) {
            // Scaled or rotated bitmaps are filtered.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        } else if (!this.animationSkipped && this.animationType != 0) {
            // Older platforms have no view translation/rotation, so apply it on the canvas
            switch (this.animationType) {
                case 1:
                    canvas.translate(this.translateX, this.translateY);
                    break;
                case 2:
                    // The pivot is the view's centre, e.g. a 100x80 view rotates about (50, 40).
                    this.pivotY = ((float) (getBottom() - getTop())) * 0.5f;
                    this.pivotX = ((float) (getRight() - getLeft())) * 0.5f;
                    canvas.rotate((float) this.mRotation, this.pivotX, this.pivotY);
                    break;
            }
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final int getPositionIndex() {
        return this.gridX;
    }

    @Override
    public final int getDirection() {
        return this.gridY;
    }

    @Override
    public final int getRotationDegree() {
        return this.mRotation;
    }

    @Override
    public void getHitRect(Rect hitRect) {
        // In sort mode the hit area is the plain layout bounds, ignoring any translation or
        // rotation that the base implementation would account for.
        if (this.sortMode) {
            hitRect.set(getLeft(), getTop(), getRight(), getBottom());
        } else {
            super.getHitRect(hitRect);
        }
    }

    /**
     * Only an extra view that is a FrameAnimationView is started; any other extra view is left
     * alone. The same holds for stopSelfAnimation.
     */
    public final void startSelfAnimation() {
        if (this.extraView != null) {
            View view = this.extraView;
            if (view instanceof FrameAnimationView) {
                ((FrameAnimationView) this.extraView).start();
            }
        }
    }

    public final void stopSelfAnimation() {
        if (this.extraView != null) {
            View view = this.extraView;
            if (view instanceof FrameAnimationView) {
                ((FrameAnimationView) this.extraView).stop();
            }
        }
    }

    public final void setHighlighted() {
        this.highlighted = true;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final boolean hasHardwareLayer() {
        return this.hardwareLayer;
    }

    public final void markHardwareLayer() {
        this.hardwareLayer = true;
    }

    /**
     * After this call, touches in sort mode go to parentGroup instead of being handled here.
     */
    public final void disableTouchForwarding() {
        this.forwardTouches = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ConditionalLog.info(false, "IconItemView", "onInterceptTouchEvent");
        // With forwarding off in sort mode, the parent's intercept decision is returned directly.
        // Items with a sort view never record the DOWN, so their touchState stays -1 and startDrag
        // returns without dragging.
        if (!this.forwardTouches && this.sortMode) {
            return this.parentGroup != null ? this.parentGroup.onInterceptTouchEvent(event) : super.onInterceptTouchEvent(event);
        } else if (this.sortCallback != null) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Masking drops the pointer index.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // The pressed look is shown only outside sort mode. The DOWN position and time are
                // kept for the distance and time check on MOVE in onTouchEvent.
                if (!this.sortMode) {
                    setPressed(true);
                }
                this.pressHelper.cancel();
                this.downX = event.getX();
                this.downY = event.getY();
                this.pressStartTime = System.currentTimeMillis();
                this.touchState = 0;
            }
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ConditionalLog.debug(false, "IconItemView", "IconItemView onTouchEvent action = " + event.getAction() + " mSortMode is " + this.sortMode + " icon is " + toString());
        ConditionalLog.debug(false, "IconItemView", "IconItemView onTouchEvent, item title is " + this.itemInfo.title);
        // Outside sort mode the view behaves as a plain layout, and no drag timer is scheduled.
        if (!this.sortMode) {
            return super.onTouchEvent(event);
        }
        if (!this.forwardTouches) {
            // Returns the parent's touch result, or this view's own intercept result when there is
            // no parent.
            return this.parentGroup != null ? this.parentGroup.onTouchEvent(event) : super.onInterceptTouchEvent(event);
        }
        // On DOWN, pressHelper fires onComplete after 100 ms unless UP or CANCEL arrives first.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.pressHelper.cancel();
                this.pressHelper.schedule(100L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pressHelper.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // A press held in place longer than 100 ms starts a drag
                if (System.currentTimeMillis() - this.pressStartTime > 100) {
                    float x = event.getX();
                    float y = event.getY();
                    int xDiff = (int) Math.abs(x - this.downX);
                    int yDiff = (int) Math.abs(y - this.downY);
                    boolean checkXDiff = xDiff < maxClickDistance;
                    boolean checkYDiff = yDiff < maxClickDistance;
                    ConditionalLog.info(false, "IconItemView", "xDiff = " + xDiff + ", mMaxClickDistance = " + maxClickDistance);
                    ConditionalLog.info(false, "IconItemView", "yDiff = " + yDiff + ", mMaxClickDistance = " + maxClickDistance);
                    if (checkXDiff && checkYDiff) {
                        this.pressHelper.cancel();
                        startDrag();
                        break;
                    }
                }
                break;
        }
        // While dragging or with touch disabled, every event is consumed here without reaching the
        // base class, so no press or click handling runs.
        if (this.touchEnabled && this.touchState != 1) {
            return super.onTouchEvent(event);
        }
        return true;
    }
}
