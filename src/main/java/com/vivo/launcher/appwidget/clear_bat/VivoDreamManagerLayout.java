/*
 * Widget view showing a memory score, RAM use and background app count, with a clear button.
 * Attaching creates a MemoryMonitor, registers its receiver and posts RefreshTask; detaching
 * unregisters it. A button tap starts a kill service, plays the light animation and schedules a
 * refresh forced to 100, while a tap elsewhere opens a manager activity. Broadcasts arrive through
 * ClearCallback: onClear schedules the same forced refresh and onUpdate sets the app count.
 */
package com.vivo.launcher.appwidget.clear_bat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;

public class VivoDreamManagerLayout extends FrameLayout implements View.OnClickListener, ClearCallback {
	Context context;
	static final int greenColor = Color.rgb(82, 201, 121);
	static final int orangeColor = Color.rgb(249, 151, 35);
	ImageView lightImage;
	ImageButton clearButton;
	TextView scoreValue;
	
	TextView scoreLabel;
	MemoryMonitor memoryMonitor;
	TextView ramValue;
	TextView appValue;
	/**
	 * Static, so every instance of the widget posts its refreshes to this one handler.
	 */
	private static Handler uiHandler = new Handler();
	/**
	 * Prevents creating and registering a second monitor, or unregistering twice, across repeated
	 * attach and detach.
	 */
	private boolean monitorRegistered = false;
	boolean forceFullScore = false;
	private boolean skipNextDraw = false;
	private Runnable refreshTask = new RefreshTask(this);
	/**
	 * True from a clear tap until the animation ends; while it is set, onClick ignores taps.
	 */
	boolean clearing = false;
	
	public VivoDreamManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("VivoDreamManagerLayout", "create VivoDreamManagerUI");
		this.context = context;
	}
	
	@Override
	public final void onClear() {
		Log.i("VivoDreamManagerLayout", "onClear..");
		if (uiHandler != null) {
			// A clear reported by broadcast is handled like a button tap: a forced 100 is shown
			// one second later.
			this.forceFullScore = true;
			uiHandler.postDelayed(this.refreshTask, 1000);
		}
	}
	
	@Override
	public final void onUpdate(int appNum) {
		Log.i("VivoDreamManagerLayout", "onUpdate(" + appNum + ")");
		appValue.setText(new StringBuilder(String.valueOf(appNum)).append(getResources().getString(R.string.ge)).toString());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("VivoDreamManagerLayout", "onAttachedToWindow..");
		// The monitor is created here rather than in the constructor, and only once until detach;
		// RefreshTask reads it, so the task is posted only after this.
		if (!monitorRegistered) {
			memoryMonitor = new MemoryMonitor(this, context);
			memoryMonitor.registerReceiver();
			monitorRegistered = true;
		}
		uiHandler.post(refreshTask);
	}

	@Override
	public void onClick(View v) {
		Log.i("VivoDreamManagerLayout", "onClick | mClearing: " + clearing);
		if (!clearing) {
		// The layout itself is registered as a click listener in onFinishInflate, so taps outside
		// the button arrive here and open the manager activity.
		if (v.getId() == R.id.layout) {
			Log.i("VivoDreamManagerLayout", " entryManager..");
			ComponentName name = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
			Intent intent = new Intent();
			intent.setComponent(name);
			intent.addFlags(268435456);
			intent.addFlags(67108864);
			intent.putExtra("fromwidget", true);
			context.startActivity(intent);
		} else if (v.getId() == R.id.btn_clear) {
			Log.i("VivoDreamManagerLayout", " clear..");
			Intent intent2 = new Intent();
			intent2.setAction("com.android.KILL_BG_APPS_SERVICE");
			context.startService(intent2);
			Log.i("VivoDreamManagerLayout", " playClearAnimator..");
			clearing = true;
			clearButton.setBackgroundResource(R.drawable.com_vivo_launcher_widget_manager_btn_press);
			// The light spins twice over 2000 ms while its fade runs from 1500 to 2000 ms, so both
			// end together and the listener then hides the image.
			ObjectAnimator lightRotate = ObjectAnimator.ofFloat(lightImage, ROTATION, new float[] { 0.0F, 720.0F });
			lightRotate.setDuration(2000L);
			ObjectAnimator lightAlpha = ObjectAnimator.ofFloat(lightImage, ALPHA, new float[] { 1.0F, 0.0F });
			lightAlpha.setDuration(500L);
			lightAlpha.setStartDelay(1500L);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.addListener(new ClearAnimatorListener(this));
			animatorSet.playTogether(new Animator[] { lightRotate, lightAlpha });
			animatorSet.start();
			// The refresh runs one second in, during the animation, and shows 100 once through
			// forceFullScore.
			forceFullScore = true;
			uiHandler.postDelayed(refreshTask, 1000);
		}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("VivoDreamManagerLayout", "onDetachedFromWindow..");
		if (monitorRegistered) {
			memoryMonitor.unregisterReceiver();
			monitorRegistered = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When skipNextDraw is set, one draw leaves the current translations unchanged and clears
		// the flag.
		if (skipNextDraw) {
			skipNextDraw = false;
		} else {
			int viewWidth = VivoDreamManagerLayout.this.getWidth();
			Log.i("VivoDreamManagerLayout", " onDraw.. width: " + viewWidth + ", height: " + VivoDreamManagerLayout.this.getHeight());
			// Shift the content left on narrow widgets
			if (viewWidth < 300) {
				lightImage.setTranslationX(-15.0F);
				clearButton.setTranslationX(-15.0F);
				scoreValue.setTranslationX(-15.0F);
				scoreLabel.setTranslationX(-15.0F);
			} else {
				lightImage.setTranslationX(0.0F);
				clearButton.setTranslationX(0.0F);
				scoreValue.setTranslationX(0.0F);
				scoreLabel.setTranslationX(0.0F);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.i("VivoDreamManagerLayout", "onFinishInflate..");
		// These lookups must run before the view is used, because RefreshTask, onClick and
		// onUpdate read these fields directly.
		lightImage = (ImageView) findViewById(R.id.light);
		clearButton = (ImageButton) findViewById(R.id.btn_clear);
		scoreValue = (TextView) findViewById(R.id.score_value);
		scoreLabel = (TextView) findViewById(R.id.score);
		ramValue = (TextView) findViewById(R.id.ram_value);
		appValue = (TextView) findViewById(R.id.app_value);
		clearButton.setOnClickListener(this);
		setOnClickListener(this);
	}
}
