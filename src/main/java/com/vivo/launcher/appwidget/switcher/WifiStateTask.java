/*
 * Turns wifi on or off with WifiManager.setWifiEnabled on an AsyncTask background thread.
 */
package com.vivo.launcher.appwidget.switcher;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

final class WifiStateTask extends AsyncTask {
	private final WifiManager wifiManager;
	private final boolean enabled;

	WifiStateTask(WifiToggle wifiToggle, WifiManager wifiManager, boolean enabled) {
		super();
		this.wifiManager = wifiManager;
		this.enabled = enabled;
	}

	/*
	 * Called on the background thread to set the state.
	 */
	@Override
	protected Object doInBackground(Object... emptyParams) {
		// The boolean result is dropped; the new state reaches the widget by broadcast.
		wifiManager.setWifiEnabled(enabled);
		return null;
	}
}
