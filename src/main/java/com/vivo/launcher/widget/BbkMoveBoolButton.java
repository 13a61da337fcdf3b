/*
 * A two-state switch view built from drawables. The constructor loads the background and a pressed
 * background, pre-rendered into a bitmap so its alpha can change. It also loads the on and off
 * drawables in normal, pressed and disabled forms. onDraw sizes the background to the view and
 * snaps slideOffset to the checked state unless a drag is running. drawButton then paints the
 * drawable set that matches the enabled and pressed flags, shifted by slideOffset. Touch input
 * goes to a MoveButtonTouchListener and a MoveButtonHandler, both built with this view. slideTo,
 * onDragStart and onSlideFinished update the shared touch fields.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

public class BbkMoveBoolButton extends View implements Checkable {
    String TAG = "vivoLauncher.BbkMoveBoolButton";
    
    int touchDownX,touchDownY;
    boolean interactive=false;
    boolean touchHandled=false;
    boolean dragging = false;
    boolean pressed = false;
    /**
     * Starts checked, so the first draw uses slideOffset 0 and the on drawable sits at its
     * unshifted bounds.
     */
    boolean checked = true;
    
	private Context context;
	OnCheckedChangeListener onCheckedChangeListener;
	private Drawable onNormalDrawable = null;
	private Drawable offNormalDrawable = null;
	private Drawable backgroundDrawable = null;
	private Drawable onPressedDrawable = null;
	private Drawable offPressedDrawable = null;
	private Drawable onDisabledDrawable = null;
	private Drawable offDisabledDrawable = null;
	private Drawable pressedBackground = null;
	private float density;
	private int left = 0;
	private int top = 0;
	private int right = 100;
	private int bottom = 30;
	/**
	 * Horizontal gap between the on and off drawables, and the full travel of slideOffset.
	 */
	int thumbWidth ;
	private Path clipPath;
	
	/**
	 * Outside a drag, onDraw sets this to 0 when checked and to -thumbWidth when unchecked; during
	 * a drag its current value is drawn unchanged.
	 */
	int slideOffset=0;
	int scrollY=0;
	int scrollX=0;
    int hitSlop = 0;
    int dragThreshold = 0;
    boolean touchActive = false;
    
	public BbkMoveBoolButton(Context context) {
		this(context,null);
	}
	
	public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		density = LauncherApplication.getScreenDensity();
		backgroundDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_background);
		// The intrinsic background size becomes the bounds used below when rendering the pressed
		// background; onDraw later replaces these with the real view size.
		right = backgroundDrawable.getIntrinsicWidth();
		bottom = backgroundDrawable.getIntrinsicHeight();

		Drawable pressBackgrod = this.context.getResources().getDrawable(
				R.drawable.bool_button_background_press);
		// The bitmap takes the pressed drawable's own size, but the drawable is drawn with the
		// background's bounds, so it is clipped rather than scaled if the two sizes differ.
		Bitmap pressBackgroundBitmap = Bitmap.createBitmap(
				pressBackgrod.getIntrinsicWidth(),
				pressBackgrod.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pressBackgroundBitmap);
		pressBackgrod.setBounds(left, top, right, bottom);
		pressBackgrod.draw(canvas);
		pressedBackground = new BitmapDrawable(getResources(),pressBackgroundBitmap);

		onNormalDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_on_normal);
		// At densities 2.0 and 3.0 the off drawables stay null; every use in drawButton is guarded
		// by the same density test.
		if (!(density == 2.0f || density == 3.0f)) {
		    offNormalDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_off_normal);
        }

		onPressedDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_on_pressed);
		if (!(density == 2.0f || density == 3.0f)) {
		    offPressedDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_off_pressed);
        }

		onDisabledDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_on_disable);
		if (!(density == 2.0f || density == 3.0f)) {
		    offDisabledDrawable = this.context.getResources().getDrawable(R.drawable.bool_button_off_disable);
        }
		
		// Rounds 29 dp to pixels, e.g. density 2.0 gives 58.5 truncated to 58, and density 1.5
		// gives 44.
		thumbWidth = (int) (29*(density ) + 0.5f) ;

		clipPath = new Path();
		// Replaces the hardware layer requested at the start of the constructor, so the view
		// renders through a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setOnTouchListener(touchListener);
		setFocusable(true);
		setClickable(true);
		pressed = false;
		onStartTemporaryDetach();
	}
	
	private void drawButton(Canvas canvas){
		// Fades the pressed background as the thumb slides off: offset 0 gives 255, -thumbWidth
		// gives 0, and thumbWidth 58 with offset -29 gives 255 - 127 = 128 (integer division
		// truncates).
		int radioOn = 255 + 255*slideOffset/thumbWidth;
		pressedBackground.setAlpha(radioOn);
		pressedBackground.setBounds(left, top, right, bottom);
		pressedBackground.draw(canvas);
		// Drawable set is disabled when not enabled, else pressed or normal; the on drawable is
		// drawn last when checked and the off drawable last when unchecked, so the active one is
		// on top.
		if (isEnabled()) {
			if (pressed) {
				if (!checked) {
					onPressedDrawable.setBounds(left + slideOffset, top,
							right + slideOffset, bottom);
					onPressedDrawable.draw(canvas);
					if (!(density == 2.0f || density == 3.0f)) {
                        offPressedDrawable.setBounds(left + thumbWidth + slideOffset,
                                top, right + thumbWidth + slideOffset,
                                bottom);
                        offPressedDrawable.draw(canvas);
                    }
				} else {
					if (!(density == 2.0f || density == 3.0f)) {
                        offPressedDrawable.setBounds(left + thumbWidth + slideOffset,
                                top, right + thumbWidth + slideOffset,
                                bottom);
                        offPressedDrawable.draw(canvas);
                    }
					onPressedDrawable.setBounds(left + slideOffset, top,
							right + slideOffset, bottom);
					onPressedDrawable.draw(canvas);
				}
			} else {
				if (!checked) {
					onNormalDrawable.setBounds(left + slideOffset, top,
							right + slideOffset, bottom);
					onNormalDrawable.draw(canvas);
					if (!(density == 2.0f || density == 3.0f)) {
                        offNormalDrawable.setBounds(left + thumbWidth + slideOffset,
                                top, right + thumbWidth + slideOffset,
                                bottom);
                        offNormalDrawable.draw(canvas);
                    }
				} else {
					if (!(density == 2.0f || density == 3.0f)) {
                        offNormalDrawable.setBounds(left + thumbWidth + slideOffset,
                                top, right + thumbWidth + slideOffset,
                                bottom);
                        offNormalDrawable.draw(canvas);
                    }
					onNormalDrawable.setBounds(left + slideOffset, top,
							right + slideOffset, bottom);
					onNormalDrawable.draw(canvas);
				}
			}
        } else {
            if (!checked) {
                onDisabledDrawable.setBounds(left + slideOffset, top,
                        right + slideOffset, bottom);
                onDisabledDrawable.draw(canvas);
                if (!(density == 2.0f || density == 3.0f)) {
                    offDisabledDrawable.setBounds(left + thumbWidth + slideOffset,
                            top, right + thumbWidth + slideOffset,
                            bottom);
                    offDisabledDrawable.draw(canvas);
                }
            } else {
                if (!(density == 2.0f || density == 3.0f)) {
                    offDisabledDrawable.setBounds(left + thumbWidth + slideOffset,
                            top, right + thumbWidth + slideOffset,
                            bottom);
                    offDisabledDrawable.draw(canvas);
                }
                onDisabledDrawable.setBounds(left + slideOffset, top,
                        right + slideOffset, bottom);
                onDisabledDrawable.draw(canvas);
            }
        }
	}
  
	/**
	 * Field initializers run right after super(), before the constructor body, so
	 * setOnTouchListener there receives this instance.
	 */
	View.OnTouchListener touchListener = new MoveButtonTouchListener(this);

	// Keeps the parent from stealing the touch stream while the button is handled.
	void resetTouchState() {
		// The parent is null while the view is detached, so the request is skipped.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	// Records the touch position and schedules the delayed handler message.
	void slideTo(int x, int y) {
		// Effect 0 is SoundEffectConstants.CLICK.
		playSoundEffect(0);
		touchDownX = x;
		touchDownY = y;
		touchActive = true;
		// Clearing a pending message first leaves only one queued, delivered longPressDelay (20
		// ms) after the latest touch.
		longPressHandler.removeMessages(0);
		longPressHandler.sendEmptyMessageDelayed(0, longPressDelay);
	}

	void onDragStart() {
		dragging = true;
	}

	// Ends the touch and reports the current state to the listener.
	void onSlideFinished() {
		touchActive = false;
		dragging = false;
		// The listener is called at every finish with the current state, even when the state did
		// not change.
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	public final void invalidateButton() {
		invalidate();
	}

	public final void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}


	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // Bounds follow the laid-out size on every draw, not the intrinsic size loaded in the
        // constructor.
        right = getWidth();
        bottom = getHeight();
        backgroundDrawable.setBounds(left, top, right, bottom);
        backgroundDrawable.draw(canvas);
        // While dragging, the offset is left as is so the thumb stays where the drag put it;
        // otherwise it snaps to the checked position.
        if (dragging) {
            drawButton(canvas);
            return;
        }
        slideOffset = checked ? 0 : -thumbWidth;
        drawButton(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view always asks for the background's intrinsic size.
		setMeasuredDimension(backgroundDrawable.getIntrinsicWidth(),
				backgroundDrawable.getIntrinsicHeight());
	}
	
	int longPressDelay = 20;
	Handler longPressHandler = new MoveButtonHandler(this);
	
	@Override
	public boolean performClick() {
	    // The state flips before super.performClick, so click listeners already see the new value;
	    // onCheckedChangeListener is not called here.
	    setChecked(!checked);
	    return super.performClick();
	}
	   
	@Override
	public void setChecked(boolean checked) {
        // Invalidates even when the value is unchanged, and never notifies
        // onCheckedChangeListener.
        if (this.checked != checked) {
            this.checked = checked;
        }
        invalidate();
	}

	@Override
	public void toggle() {
		// Same flip as performClick, without running click listeners.
		setChecked(!checked);
	}

}
