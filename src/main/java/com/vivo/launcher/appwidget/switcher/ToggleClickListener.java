/*
 * Handles taps on the five switcher buttons: wifi, bluetooth and mobile data go to their
 * SwitcherItem, while rotation and brightness are changed by writing system settings directly.
 * Every tap, handled or not, ends with a full widget redraw, and settings writes also reach the
 * widget through SettingsObserver.
 */
package com.vivo.launcher.appwidget.switcher;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The logic for what happens when a toggle is tapped.
 */
final class ToggleClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_wifi:
				owner.wifiToggle.toggle(owner.context);
				break;
			case R.id.btn_bluetooth:
				owner.bluetoothToggle.toggle(owner.context);
				break;
			case R.id.btn_gprs:
				// Mobile data taps are ignored unless the SIM is ready; the widget is still
				// redrawn.
				TelephonyManager iPhoneManager = (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
				int absent = iPhoneManager.getSimState();
				Log.v("SwitcherWidget", "gprs: getSimState absent = " + absent);
				if (absent == TelephonyManager.SIM_STATE_READY) {
					owner.gprsToggle.toggle(owner.context);
				}
				break;
			case R.id.btn_portrait: {
				Context context = owner.context;
				int accelerometer = SwitcherWidgetView.getPortraitState(context);
				// Flips 0 to 1 and any other value to 0; a missing setting reads as 0, so the
				// first tap then writes 1.
				if (accelerometer == 0) {
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 1);
				} else {
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
				}
				break;
			}
			case R.id.btn_brightness: {
				Context ctx = owner.context;
				try {
					PowerManager pm = (PowerManager) ctx
							.getSystemService(Context.POWER_SERVICE);
					ContentResolver cr = ctx.getContentResolver();
					// A missing brightness or mode setting throws SettingNotFoundException, which
					// is caught below, so nothing is written.
					int curValue = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
					int min_value;
					int def_value;
					int max_value;
					boolean avilabe_flag;
					try {
						// The limits come from PowerManager methods found by reflection, and
						// whether automatic mode exists comes from a framework boolean resource;
						// any failure, including a missing method or field, falls back to 30, 102,
						// 255 with automatic mode available.
						Method method = pm.getClass().getMethod("getMinimumScreenBrightnessSetting");
						Object obj_min_value = method.invoke(pm);
						min_value = (Integer) obj_min_value;
						method = pm.getClass().getMethod("getDefaultScreenBrightnessSetting");
						Object obj_def_value = method.invoke(pm);
						def_value = (Integer) obj_def_value;
						method = pm.getClass().getMethod("getMaximumScreenBrightnessSetting");
						Object obj_max_value = method.invoke(pm);
						max_value = (Integer) obj_max_value;
						Class<?> Rboolcls = null;
						Field getMethod_boolean = null;
						Rboolcls = Class.forName("com.android.internal.R$bool");
						getMethod_boolean = Rboolcls.getDeclaredField("config_automatic_brightness_available");
						getMethod_boolean.setAccessible(true);
						// getInt(null) reads the static resource id, which is then resolved
						// through the app's Resources.
						int value = Integer.valueOf(getMethod_boolean.getInt(null));
						avilabe_flag = ctx.getResources().getBoolean(value);
						Log.v("SwitcherWidget", "toggleBrightness : min_value=" + min_value + " def_value="
								+ def_value + " max_value=" + max_value);
						Log.v("SwitcherWidget", "toggleBrightness : value =" + value + " avilabe_flag="
								+ avilabe_flag);
					} catch (Exception e) {
						Log.v("SwitcherWidget", "toggleBrightness : get system values error!");
						min_value = 30;
						def_value = 102;
						max_value = 255;
						avilabe_flag = true;
					}
					int systemBrightnessMode = 0;
					// Without automatic mode the current mode stays 0, so the automatic branch
					// below is never taken.
					if (avilabe_flag) {
						systemBrightnessMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
					}
					int nextSystemBrightnessMode = 0;
					int nextSystemBrightness = 0;
					// Cycles automatic -> minimum -> default -> maximum -> automatic
					if (systemBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
						nextSystemBrightnessMode = 0;
						nextSystemBrightness = min_value;
					} else {
						// In manual mode with the fallback limits, 20 or 30 go to 102, 102 goes to
						// 255, and 255 or more goes to mode 1 with level 102.
						if (curValue < def_value) {
							nextSystemBrightnessMode = systemBrightnessMode;
							nextSystemBrightness = def_value;
						} else if (curValue < max_value) {
							nextSystemBrightnessMode = systemBrightnessMode;
							nextSystemBrightness = max_value;
						} else {
							nextSystemBrightnessMode = 1;
							nextSystemBrightness = def_value;
						}
					}
					// The mode is written before the level; without automatic mode only the level
					// is written, so a computed mode 1 is dropped.
					if (avilabe_flag) {
						Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
								nextSystemBrightnessMode);
						Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, nextSystemBrightness);
					} else {
						Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, nextSystemBrightness);
					}
				} catch (SettingNotFoundException e1) {
					Log.d("SwitcherWidget", "toggleBrightness: " + e1);
				}
			}
			break;
		}
		// Runs for every id, so the icons change at once without waiting for broadcasts or the
		// observer.
		owner.updateWidget(owner.context);
	}

	ToggleClickListener(SwitcherWidgetView view) {
		this.owner = view;
	}

	final SwitcherWidgetView owner;

}
