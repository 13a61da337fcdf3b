/*
 * Base view for a launcher item: a layout of icon, title, reflection, remove button and
 * notification badge that subclasses fill from their item data. setSlot and stepSlot move it
 * through the rows of SLOT_TABLE by setting its translation, scaled by sScale, and reset puts it
 * back. dispatchTouchEvent limits touches to the icon-and-title area, onInterceptTouchEvent
 * records the down point and time, and onTouchEvent uses them when the drop target reports drops
 * enabled. In that case it schedules a delayed trigger and asks the drop target, through
 * checkDragStart, whether to begin dragging; after a yes, clickState stays 1 until the next down
 * and the view consumes the gesture.
 */
package com.vivo.launcher.spirit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.StyleableAttrIds;
import com.vivo.launcher.Animatable;
import com.vivo.launcher.AppTitleTexture;
import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DelayedTrigger;
import com.vivo.launcher.DragController;

public abstract class ItemIcon extends RelativeLayout
		implements View.OnClickListener, Animatable, DropTargetHost {

	private static int sSlotOffset;

	/**
	 * Shared by every icon: the constructor raises it to 2 on screens denser than 2, and nothing
	 * here lowers it again.
	 */
	private static float sScale = 1.0f;

	protected static IconBindListener sPressHandler = null;

	/**
	 * Milliseconds, used both as the delay for longPressHelper and as the minimum press age before
	 * a move may start a drag.
	 */
	protected int longPressTimeout = 100;

	/**
	 * 0 makes stepSlot advance through SLOT_TABLE; any other value makes it step backwards.
	 */
	private int slotDirection;

	private int slotIndex;

	private int titleColor = 0xFFFFFFFF;

	public ImageView iconView = null;

	public TextView titleView = null;

	public ImageView reflectionView = null;

	public ImageView removeButton = null;

	public TextView notificationView = null;

	public ItemInfo itemInfo = null;

	protected Launcher launcher = null;

	protected DragController dragController = null;

	private long pressStartTime = 0L;

	private float touchDownY;

	private float touchDownX;

	/**
	 * -1 before any touch, 0 after a down, 1 once checkDragStart got a true answer; 1 makes
	 * onTouchEvent consume events itself.
	 */
	private int clickState = -1;

	protected boolean touchLocked = false;

	protected boolean touchEnabled = true;

	private boolean hasSlot = false;

	/**
	 * Set between onAnimationStart and onAnimationEnd; while set, stepSlot changes slotIndex but
	 * leaves the translation alone.
	 */
	private boolean animating = false;

	private int titleWidth = -1;

	protected boolean dragFlag = false;

	boolean titleShadow = true;

	private DropTarget editListener = null;

	private DelayedTrigger longPressHelper;

	CompletionCallback itemListener = new ItemIconCallback(this);

	private final AppTitleTexture itemPainter = new AppTitleTexture(getContext());

	private int notifyFontSizeDefault ;
	private int notifyFontSizeSmall ;
	private int titleFontSize ;
	
	/**
	 * Reused by dispatchTouchEvent so that no Rect is allocated per event.
	 */
	private Rect tmpHitRect = new Rect();

	public ItemIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		notifyFontSizeDefault = res.getDimensionPixelSize(R.dimen.app_notification_fontsize_default);
		notifyFontSizeSmall = res.getDimensionPixelSize(R.dimen.app_notification_fontsize_small);

		// Index 0 of this attribute set is read as the title color and index 1 as the shadow flag,
		// each with a default when absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrIds.attrIdsN);
		this.titleColor = a.getColor(0, 0xFFFFFFFF);
		titleFontSize = res.getDimensionPixelSize(R.dimen.app_title_font_size);
		titleShadow = a.getBoolean(1, true);
		a.recycle();

		DisplayMetrics metrics = res.getDisplayMetrics();
		sSlotOffset = (int) (15.0f * metrics.density);
		titleWidth = (int) (res.getDimension(R.dimen.title_texture_width) + 0.5f);

		longPressHelper = new DelayedTrigger();
		longPressHelper.setListener(itemListener);

		if (LauncherApplication.getScreenDensity() > 2f) {
			sScale = 2.0f;
		}
	}

	@Override
	public final void setSlot(int slot, int direction) {
		// The modulo keeps the start inside the table, and stepSlot then moves one entry further;
		// with 6 rows and direction 0, slot 5 ends at index 0.
		this.slotIndex = slot % SLOT_TABLE.length;
		this.slotDirection = direction;
		this.hasSlot = true;
		stepSlot();
	}

	public final void setIconBitmap(Bitmap icon) {
		this.iconView.setImageBitmap(icon);
	}

	public final void setIconDrawable(Drawable d) {
		this.iconView.setImageDrawable(d);
	}

	public final void bind(Launcher launcher, ItemInfo item) {
		this.launcher = launcher;
		this.itemInfo = item;
	}

	public final void setDragController(DragController controller) {
		this.dragController = controller;
	}

	@Override
	public final void setDropTarget(DropTarget droptarget) {
		this.editListener = droptarget;
	}

	public final void setTitle(CharSequence title) {
		// Width limit: the item's lastPosition when positive, otherwise unbounded, then capped by
		// titleWidth; e.g. lastPosition 0 and titleWidth 120 ellipsize the text to 118 pixels.
		int titleMax = -1;

		if (itemInfo != null) {
			titleMax = this.itemInfo.lastPosition;
		}
		if (titleView != null) {
			if (titleMax <= 0) {
				titleMax = Integer.MAX_VALUE;
			}

			titleMax = Math.min(titleWidth, titleMax);

			title = TextUtils
					.ellipsize(title, titleView.getPaint(), titleMax - 2,
							TextUtils.TruncateAt.MARQUEE).toString();
			titleView.setText(title);
		}
	}

	@Override
	public final void reset() {
		setTranslationX(0.0f);
		setTranslationY(0.0f);
		this.slotIndex = 0;
		this.hasSlot = false;
	}

	/**
	 * The color is compared with the last one applied to the title, initially read from the layout
	 * attributes. Passing that same color is a no-op.
	 */
	public final void setTitleColor(int color) {
		if (this.titleColor != color && titleView != null) {
			titleView.setTextColor(color);
			this.titleColor = color;
		}
	}

	public final void setReflectionBitmap(Bitmap reflect) {
		if (reflectionView != null) {
			reflectionView.setImageBitmap(reflect);
		}
	}

	public final void setIconBackground(Drawable background) {
		iconView.setBackground(background);
	}

	@Override
	public final void stepSlot() {
		int length = SLOT_TABLE.length;

		// Direction 0 wraps from the last row to 0; the other direction wraps from 0 to the last
		// row.
		if (slotDirection == 0) {
			slotIndex++;
			slotIndex %= length;
		} else {
			slotIndex--;
			if (slotIndex < 0) {
				slotIndex = length - 1;
			}
		}

		// Each row holds x and y offsets, multiplied by sScale; during an animation only the index
		// moves, so the next step after it jumps straight to its row.
		if (!animating) {
			setTranslationX(SLOT_TABLE[slotIndex][0] * sScale);
			setTranslationY((float) SLOT_TABLE[slotIndex][1] * sScale);
		}
	}

	public void setNotificationNum(int num) {
		String notifyText;
		// Zero or negative counts clear and hide the badge; 1 to 99 use the default font size and
		// 100 or more the smaller one.
		if (num <= 0) {
			notifyText = null;
			notificationView.setText(notifyText);
			notificationView.setVisibility(View.GONE);
		} else {
			if (num < 100) {
				notificationView.getPaint().setTextSize(notifyFontSizeDefault);
			} else {
				notificationView.getPaint().setTextSize(notifyFontSizeSmall);
			}
			notifyText = String.valueOf(num);
			notificationView.setText(notifyText);
			notificationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		// Also drops the pending delayed trigger, so a cancelled press cannot fire it later.
		this.longPressHelper.cancel();
	}

	@Override
	public void clearAnimation() {
		// Clears the animating flag before the animation is removed, so stepSlot moves the view
		// again.
		onAnimationEnd();
		super.clearAnimation();
	}

	@Override
	public final boolean isPositioned() {
		return this.hasSlot;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Clears no paint flags and adds bitmap filtering for every child drawn; save and restore
		// keep the filter from outliving this view's drawing.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    Rect r = tmpHitRect;
	    // The accepted area is the icon's hit rectangle stretched down to the title's bottom edge;
	    // touches outside it are rewritten to ACTION_CANCEL in place, so the press and the pending
	    // trigger are dropped.
	    this.iconView.getHitRect(r);
	    r.bottom = this.titleView.getBottom();
	    boolean isHit = r.contains((int) ev.getX(), (int) ev.getY());
        if (!isHit) {//cancel
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
	    return super.dispatchTouchEvent(ev);
	}
	
	protected void onRefreshData() {
		
	}
	
	@Override
	public void getHitRect(Rect outRect) {
	    // Once slotted, reports the layout bounds without the translation from stepSlot, so hit
	    // tests use the unshifted position.
	    if (hasSlot) {
	        outRect.set(getLeft(),getTop(),getRight(),getBottom());
	    }else {
	        super.getHitRect(outRect);
	    }
	}

	public final void refreshData() {
		onRefreshData();
	}

	public final void checkDragStart() {
		boolean startDragging = false;

		// Acts only right after a down; a true answer from the drop target's onDrop moves to state
		// 1, and later calls in the same gesture do nothing.
		if (this.clickState == 0) {
			if (this.editListener != null) {
				startDragging = this.editListener.onDrop(this, this.itemInfo);
			}

			if (startDragging) {
				this.clickState = 1;
			}
		}
	}

	public final void lockTouch() {
		touchLocked = true;
	}

	public final void unlockTouch() {
		touchLocked = false;
		// The task is queued and runs on the UI thread after the current work finishes.
		post(new RefreshIconTask(this));
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		this.animating = false;
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		this.animating = true;
	}

	@Override
	protected void onFinishInflate() {
		// The remove button is optional and starts hidden; the title is used at once without a
		// check, so the layout must contain item_title.
		removeButton = (ImageView) findViewById(R.id.item_remove_btn);
		if (removeButton != null) {
			removeButton.setOnClickListener(this);
			removeButton.setVisibility(View.INVISIBLE);
		}

		iconView = (ImageView) findViewById(R.id.item_icon);
		reflectionView = (ImageView) findViewById(R.id.reflection_icon);
		titleView = (TextView) findViewById(R.id.item_title);

		// Pixel units, since titleFontSize came from getDimensionPixelSize.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
		titleView.setTextColor(titleColor);

		if (titleShadow) {
			titleView.setShadowLayer(2.0f, -0.5f, 2.0f, 0xFF000000);
		}

		notificationView = (TextView) findViewById(R.id.item_notification_num);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
	    final boolean draggable = editListener != null && editListener.isDropEnabled();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				// The position and time saved here are what the move check in onTouchEvent
				// measures against; clickState resets to 0 on every down, draggable or not.
				if (draggable) {
					longPressHelper.cancel();
					touchDownX = e.getX();
					touchDownY = e.getY();
					pressStartTime = System.currentTimeMillis();
				}
				clickState = 0;
		}

		return super.onInterceptTouchEvent(e);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        boolean handle = false;
        final boolean draggable = this.editListener != null && this.editListener.isDropEnabled();
        if (draggable) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    longPressHelper.cancel();
                    longPressHelper.schedule(longPressTimeout);
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    // A move counts only once the press is older than longPressTimeout and stays
                    // within 60 pixels on both axes; e.g. down at (10, 10), then at 150 ms a move
                    // to (40, 30) gives deltas 30 and 20, so checkDragStart runs.
                    if (System.currentTimeMillis() - pressStartTime > longPressTimeout) {                                             
                        float x = e.getX();
                        float y = e.getY();
                        int deltaX = (int) Math.abs(x - touchDownX);
                        int deltaY = (int) Math.abs(y - touchDownY);
                        int slop = 60;
                        if ((deltaX < slop) && (deltaY < slop)) {
                            longPressHelper.cancel();
                            checkDragStart();
                        }
                    }
                    break;
                    
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    longPressHelper.cancel();
                    break;
            }
            // While dragging, or with touchEnabled false, events are consumed here without the
            // base view's press and click handling.
            boolean draggingApp = clickState == 1;
            if (touchEnabled && !draggingApp) {
                handle = super.onTouchEvent(e);
            } else {
                handle = true;
            }
        } else {
            // Without dragging, a cancel still clears the pressed state, including cancels made by
            // dispatchTouchEvent.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
            }
            handle = super.onTouchEvent(e);
        }
        return handle;
    }
}
