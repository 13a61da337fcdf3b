package com.vivo.launcher.appwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vivo.launcher.R;

import java.lang.reflect.Method;

final class GprsToggle extends SwitcherItem {

	GprsToggle(SwitcherWidgetView view) {
		super(view);
	}

	@Override
	public int getImageViewId() {
		return R.id.img_gprs;
	}

	/**
	 * Returns 1 only when the SIM is ready and mobile data reports enabled. Otherwise it returns
	 * 0, so this toggle never shows a transitional state.
	 */
	@Override
	public int getActualState(Context ctx) {
		boolean isConnected = false;
		ConnectivityManager cm = null;
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager iPhoneManager = (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
		int absent = iPhoneManager.getSimState();
		if (absent == TelephonyManager.SIM_STATE_READY) {
			try {
				Class<?> connectivityManagerClass = null;
				Method getMobileDataEnabledMethod = null;
				connectivityManagerClass = cm.getClass();
				// getDeclaredMethod searches only the runtime class of cm, not its superclasses.
				// Any reflection failure counts as disabled.
				getMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
				isConnected = (Boolean) (getMobileDataEnabledMethod.invoke(cm));
			} catch (Exception e) {
				Log.v("SwitcherWidget", "gprs: getActualState reflect error! isConnected:false");
				isConnected = false;
			}
		}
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

	/**
	 * The switch runs on a background task. The icon changes when a connectivity broadcast or a
	 * mobile_data settings change arrives.
	 */
	@Override
	public void requestStateChange(Context ctx, boolean desiredState) {
		Log.v("SwitcherWidget", "gprs: requestStateChange desiredState = " + desiredState);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		GprsStateTask gprsStateTask = new GprsStateTask(this, cm, desiredState);
		gprsStateTask.execute();
	}

	/**
	 * This only logs. The redraw comes from ActualStateReceiver calling updateWidget.
	 */
	@Override
	public void onActualStateChange(Intent intent) {
		Log.v("SwitcherWidget", "gprs: onActualStateChange");
	}

	@Override
	public int getIndicatorViewId() {
		return R.id.ind_gprs;
	}

}
