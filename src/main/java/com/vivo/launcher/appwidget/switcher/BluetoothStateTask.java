package com.vivo.launcher.appwidget.switcher;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

/**
 * Turns the Bluetooth adapter on or off off the main thread. The icon follows
 * ACTION_STATE_CHANGED broadcasts.
 */
final class BluetoothStateTask extends AsyncTask {
	private final boolean enabled;

	BluetoothStateTask(BluetoothToggle bluetoothToggle, boolean enabled) {
		super();
		this.enabled = enabled;
	}

	@Override
	protected Object doInBackground(Object... emptyParams) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		if (enabled) {
			adapter.enable();
		} else {
			adapter.disable();
		}
		return null;
	}
}
