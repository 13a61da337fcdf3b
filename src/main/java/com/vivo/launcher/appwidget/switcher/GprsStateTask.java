/*
 * Switches mobile data on or off through TelephonyManager.setDataEnabled on an AsyncTask
 * background thread, with the desired state fixed when the task is built.
 */
package com.vivo.launcher.appwidget.switcher;

import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

final class GprsStateTask extends AsyncTask<Object, Object, Object> {
	private final TelephonyManager telephonyManager;
	private final boolean enabled;

	GprsStateTask(GprsToggle gprsToggle, TelephonyManager telephonyManager, boolean enabled) {
		super();
		this.telephonyManager = telephonyManager;
		this.enabled = enabled;
	}

	private Void setMobileData() {
		try {
			telephonyManager.setDataEnabled(enabled);
		} catch (Exception e) {
			// Any exception is only logged; the task returns null either way, so the caller never
			// learns that the change failed.
			Log.v("SwitcherWidget", "gprs: requestStateChange failed!");
		}
		return null;
	}

	/*
	 * Called on the background thread to set the state.
	 */
	@Override
	protected Object doInBackground(Object... emptyParams) {

		return setMobileData();
	}
}
