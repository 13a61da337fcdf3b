package com.vivo.launcher.appwidget.switcher;

import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Switches mobile data on a background thread. The toggle passed in is not kept.
 */
final class GprsStateTask extends AsyncTask<Object, Object, Object> {
	private final ConnectivityManager connectivityManager;
	private final boolean enabled;

	GprsStateTask(GprsToggle gprsToggle, ConnectivityManager connectivityManager, boolean enabled) {
		super();
		this.connectivityManager = connectivityManager;
		this.enabled = enabled;
	}

	/**
	 * Errors are logged and dropped, and no result is returned. The widget learns the outcome only
	 * from later broadcasts or settings changes.
	 */
	private Void setMobileData() {
		try {
			Class<?> connectivityManagerClass = null;
			Method setMobileDataEnabledMethod = null;
			connectivityManagerClass = connectivityManager.getClass();
			// Unlike getDeclaredMethod in GprsToggle, getMethod also finds public inherited
			// methods.
			setMobileDataEnabledMethod = connectivityManagerClass.getMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
		} catch (Exception e) {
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
