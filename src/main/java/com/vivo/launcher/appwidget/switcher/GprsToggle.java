/*
 * Mobile data toggle: reads whether data is enabled through TelephonyManager and sends each
 * requested change to a GprsStateTask.
 */
package com.vivo.launcher.appwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vivo.launcher.R;

final class GprsToggle extends SwitcherItem {

	GprsToggle(SwitcherWidgetView view) {
		super(view);
	}

	@Override
	public int getImageViewId() {
		return R.id.img_gprs;
	}

	@Override
	public int getActualState(Context ctx) {
		boolean isConnected = false;
		// Reads through the view's stored context, not the ctx argument; without a ready SIM the
		// state stays 0, so the button shows off.
		TelephonyManager iPhoneManager = (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
		int absent = iPhoneManager.getSimState();
		if (absent == TelephonyManager.SIM_STATE_READY) {
			// The SDK's mobile-data switch is the telephony manager's; the connectivity manager has none.
			isConnected = iPhoneManager.isDataEnabled();
		}
		// Only 0 or 1 is ever returned, so this toggle never reaches SwitcherItem's in-between
		// index 5.
		int gprs_state;
		if (isConnected) {
			Log.v("SwitcherWidget", "gprs: getActualState gprs_state = 1");
			gprs_state = 1;
		} else {
			Log.v("SwitcherWidget", "gprs: getActualState gprs_state = 0");
			gprs_state = 0;
		}
		return gprs_state;
	}

	@Override
	public int getIconRes(boolean enabled) {
		return enabled ? R.drawable.switcher_gprs_on_holo : R.drawable.switcher_gprs_off_holo;
	}

	@Override
	public void requestStateChange(Context ctx, boolean desiredState) {
		Log.v("SwitcherWidget", "gprs: requestStateChange desiredState = " + desiredState);
		// The task gets its own TelephonyManager from ctx; the SIM-ready check that gates taps
		// lives in ToggleClickListener.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		GprsStateTask gprsStateTask = new GprsStateTask(this, tm, desiredState);
		gprsStateTask.execute();
	}

	@Override
	public void onActualStateChange(Intent intent) {
		// Only logs; the icons are refreshed by the updateWidget call that follows in
		// ActualStateReceiver.
		Log.v("SwitcherWidget", "gprs: onActualStateChange");
	}

	@Override
	public int getIndicatorViewId() {
		return R.id.ind_gprs;
	}

}
