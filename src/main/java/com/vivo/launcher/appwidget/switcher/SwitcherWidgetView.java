/*
 * Switcher widget view with five buttons: wifi, bluetooth and mobile data are drawn by their
 * SwitcherItem objects, while rotation and brightness are read straight from system settings here.
 * Every redraw goes through updateWidget, which is called on attach, after each tap, from
 * broadcasts through ActualStateReceiver and from settings changes through SettingsObserver. The
 * host calls onInnerWidgetViewCreated to start the broadcasts and onInnerWidgetDeleted to stop
 * them and the observer; the view's context must be an Activity, since its window brightness is
 * adjusted.
 */
package com.vivo.launcher.appwidget.switcher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.InnerWidgetCallback;

/**
 * Manage the sub-items in the switcher widget.
 */
public class SwitcherWidgetView extends LinearLayout implements InnerWidgetCallback {

	/**
	 * Off, in-between and on indicator drawables, each indexed by a toggle's getIndicatorIndex: 0,
	 * 1 or 2.
	 */
	static final int[] indicatorOffIds = new int[] { R.drawable.switcher_ind_off_l_holo,
			R.drawable.switcher_ind_off_c_holo, R.drawable.switcher_ind_off_r_holo };
	static final int[] indicatorMidIds = new int[] { R.drawable.switcher_ind_mid_l_holo,
			R.drawable.switcher_ind_mid_c_holo, R.drawable.switcher_ind_mid_r_holo };
	static final int[] indicatorOnIds = new int[] { R.drawable.switcher_ind_on_l_holo,
			R.drawable.switcher_ind_on_c_holo, R.drawable.switcher_ind_on_r_holo };

	/**
	 * Built in field initializers with this view as owner, before the constructor body stores
	 * context; they read owner.context only later, when called.
	 */
	SwitcherItem wifiToggle = new WifiToggle(this);
	SwitcherItem bluetoothToggle = new BluetoothToggle(this);
	SwitcherItem gprsToggle = new GprsToggle(this);

	/**
	 * One listener serves all five buttons and tells them apart by view id.
	 */
	private ToggleClickListener clickListener = new ToggleClickListener(this);

	private ImageView portraitIndicator;
	private ImageView portraitImage;
	private ImageView brightnessIndicator;
	private ImageView brightnessImage;

	// Buttons at root level
	private LinearLayout wifiButton;
	private LinearLayout bluetoothButton;
	private LinearLayout portraitButton;
	private LinearLayout gprsButton;
	private LinearLayout brightnessButton;
	private ActualStateReceiver stateReceiver;
	private SettingsObserver settingsObserver;

	Context context;
	public SwitcherWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * get the state of brightness adjustment
	 */
	private static boolean isBrightnessAuto(Context context) {
		// Any failure reading the mode, including a missing setting, reports manual.
		int brightnessMode = 0;
        boolean isAutoAdjust = false;
		try {
			brightnessMode = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			isAutoAdjust = (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
			Log.d("SwitcherWidget", "getBrightnessMode: "+ e);
		}
        return isAutoAdjust;
	}
	/**
	 * get the state of portrait mode
	 */
	static int getPortraitState(Context context) {
		// Returns the raw ACCELEROMETER_ROTATION value, or 0 when the setting is missing;
		// ToggleClickListener flips any nonzero value to 0.
		int desiredPortraitState = 0;
		try {
			desiredPortraitState = Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			Log.v("SwitcherWidget", "PortraitTracker: togglePortrait desiredState =" + desiredPortraitState);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		return desiredPortraitState;

	}
	/**
	 * get the value of brightness
	 */
	private static int getScreenBrightness(Context context) {
		// Any exception leaves 0, which draws the lowest brightness icon and the off indicator.
		int screenBrightness = 0;
		try {
			screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return screenBrightness;
	}

	/**
	 * Redraws every button from current state, pushes the brightness setting onto the host window
	 * and registers the settings observer on first use; it relies on onFinishInflate having found
	 * the portrait and brightness views.
	 */
	public final void updateWidget(Context context) {
		Log.v("SwitcherWidget", "updateWidget");
		wifiToggle.updateIcons(context);
		bluetoothToggle.updateIcons(context);
		gprsToggle.updateIcons(context);
		// A rotation value of 0 draws the portrait images as on, and any other value draws them as
		// off.
		if (getPortraitState(context) == 0){
			this.portraitImage.setImageResource(R.drawable.switcher_portrait_on_holo);
			this.portraitIndicator.setImageResource(R.drawable.switcher_ind_on_c_holo);
		}
		else{
			this.portraitImage.setImageResource(R.drawable.switcher_portrait_off_holo);
			this.portraitIndicator.setImageResource(R.drawable.switcher_ind_off_c_holo);
		}
		int brightness = getScreenBrightness(context);
		Log.v("SwitcherWidget", "updateBrightnessButtons: brightness = " + brightness);
		// The window's current attributes are edited and written back, so only screenBrightness
		// changes.
		WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();

		Log.d("SwitcherWidget", "setScreenBrightness: lp.screenBrightness" + lp.screenBrightness);
		// The setting runs 0 to 255 and the window value runs 0 to 1, so 102 becomes 0.4. Applying
		// it to this window in manual mode makes a brightness change visible at once.
		float lp_screenBrightness = isBrightnessAuto(context)
				? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : (float) (brightness / 255.0);
		lp.screenBrightness = lp_screenBrightness;
		((Activity) this.context).getWindow().setAttributes(lp);
		// In automatic mode the icon shows auto and the indicator on, whatever the stored level.
		if (isBrightnessAuto(context)) {
			this.brightnessImage.setImageResource(R.drawable.switcher_brightness_auto_holo);
			this.brightnessIndicator.setImageResource(R.drawable.switcher_ind_on_r_holo);
		} else {
			// Thresholds on the 0 to 255 level: 230 gives full, 102 gives half, and 76 or less
			// gives off; the indicator lights only above 76, so half and full both show it on.
			if (brightness > 204) {
				this.brightnessImage.setImageResource(R.drawable.switcher_brightness_full_holo);
			} else if (brightness > 76) {
				this.brightnessImage.setImageResource(R.drawable.switcher_brightness_half_holo);
			} else {
				this.brightnessImage.setImageResource(R.drawable.switcher_brightness_off_holo);
			}
			if (brightness > 76) {
				brightnessIndicator.setImageResource(R.drawable.switcher_ind_on_r_holo);
			} else {
				brightnessIndicator.setImageResource(R.drawable.switcher_ind_off_r_holo);
			}
		}

		// Created once and kept until onInnerWidgetDeleted nulls it; new Handler() binds onChange
		// delivery to the calling thread's looper, and registration goes through the application
		// context.
		if (settingsObserver == null) {
			settingsObserver = new SettingsObserver(this, new Handler(), context.getApplicationContext());
			settingsObserver.registerObservers();
		}

	}

	@Override
	protected void onAttachedToWindow() {
		Log.v("SwitcherWidget", "onAttachedToWindow ");
		super.onAttachedToWindow();
		// Drawing here needs the views found in onFinishInflate, which runs once inflation is
		// done, before attachment.
		updateWidget(this.context);
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.v("SwitcherWidget", "onDetachedFromWindow ");
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		Log.v("SwitcherWidget", "onFinishInflate ");
		super.onFinishInflate();
		wifiButton = ((LinearLayout) findViewById(R.id.btn_wifi));
		bluetoothButton = ((LinearLayout) findViewById(R.id.btn_bluetooth));
		portraitButton = ((LinearLayout) findViewById(R.id.btn_portrait));
		gprsButton = ((LinearLayout)findViewById(R.id.btn_gprs));
		brightnessButton = ((LinearLayout) findViewById(R.id.btn_brightness));
		portraitIndicator = ((ImageView) findViewById(R.id.ind_portrait));
		portraitImage = ((ImageView) findViewById(R.id.img_portrait));
		brightnessImage = ((ImageView) findViewById(R.id.img_brightness));
		brightnessIndicator = ((ImageView) findViewById(R.id.ind_brightness));
		// The state and indicator views of the three SwitcherItem toggles are not kept here;
		// updateIcons looks them up on each redraw.
		wifiButton.setOnClickListener(clickListener);
		bluetoothButton.setOnClickListener(clickListener);
		portraitButton.setOnClickListener(clickListener);
		gprsButton.setOnClickListener(clickListener);
		brightnessButton.setOnClickListener(clickListener);
	}

	@Override
	public final void stopPlay() {
	}

	@Override
	public final void startPlay() {
	}

	@Override
	public final void onInnerWidgetViewCreated(int appWidgetId) {
		Log.v("SwitcherWidget", "onInnerWidgetViewCreated ");
		// A new receiver is made on each call, and stateReceiver keeps only the latest one for
		// unregistering.
		stateReceiver = new ActualStateReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the view's own context, so onInnerWidgetDeleted unregisters through that
		// same context.
		context.registerReceiver(stateReceiver, filter);
	}

	@Override
	public final void onInnerWidgetDeleted(int appWidgetId) {
		Log.v("SwitcherWidget", "onInnerWidgetDeleted ");
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
		}
		// Drops the window brightness override that updateWidget set, handing the host window back
		// to the system brightness.
		WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		((Activity) this.context).getWindow().setAttributes(lp);
		Log.d("SwitcherWidget", "restoreScreenBrightness");
		// Nulling the field lets a later updateWidget register a fresh observer.
		if (settingsObserver != null) {
			settingsObserver.unregisterObservers();
			settingsObserver = null;
		}
	}
}
