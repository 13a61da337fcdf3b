/*
 * Receives the wifi, bluetooth and connectivity broadcasts that
 * SwitcherWidgetView.onInnerWidgetViewCreated registers, passes each one to the matching toggle of
 * the owning view, and then redraws the whole widget from freshly read state.
 */
package com.vivo.launcher.appwidget.switcher;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

final class ActualStateReceiver extends BroadcastReceiver {

	final SwitcherWidgetView owner;

	ActualStateReceiver(SwitcherWidgetView view) {
		super();
		this.owner = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v("SwitcherWidget", "onReceive , action = " + action);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			owner.wifiToggle.onActualStateChange(intent);
		}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			owner.bluetoothToggle.onActualStateChange(intent);

		}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			owner.gprsToggle.onActualStateChange(intent);
		}
		// Runs after any branch, or after none, so the icons are redrawn by querying each toggle
		// rather than from the intent's extras.
		owner.updateWidget(context);

	}
}
