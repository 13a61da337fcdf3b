/*
 * Bluetooth toggle for the switcher widget: it reports the default adapter's state as a code that
 * SwitcherItem understands, and hands each requested change to a BluetoothStateTask.
 */
package com.vivo.launcher.appwidget.switcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.launcher.R;

final class BluetoothToggle extends SwitcherItem {

	BluetoothToggle(SwitcherWidgetView view) {
		super(view);
	}

	@Override
	public int getImageViewId() {
		return R.id.img_bluetooth;
	}

	@Override
	public int getActualState(Context ctx) {
		// A device with no bluetooth adapter reports 0, so the button shows as off and a tap asks
		// to turn it on.
		BluetoothAdapter blueadapter = null;
		blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter == null) {
			return 0;
		}
		int bt_state = blueadapter.getState();
		// Codes are 0 off, 1 on, 2 turning on, 3 turning off and 4 anything else; SwitcherItem
		// treats every code other than 0 and 1 as in-between and draws it from the last requested
		// state.
		switch (bt_state) {
			case BluetoothAdapter.STATE_OFF: bt_state = 0; break;
			case BluetoothAdapter.STATE_ON: bt_state = 1; break;
			case BluetoothAdapter.STATE_TURNING_ON: bt_state = 2; break;
			case BluetoothAdapter.STATE_TURNING_OFF: bt_state = 3; break;
			default:
				bt_state = 4;
				break;
		}
		Log.v("SwitcherWidget", "bt: getActualState bt_state =" + bt_state);
		return bt_state;
	}

	@Override
	public int getIconRes(boolean enabled) {
		return enabled ? R.drawable.switcher_bluetooth_on_holo : R.drawable.switcher_bluetooth_off_holo;
	}

	@Override
	protected void requestStateChange(Context ctx, boolean desiredState) {
		Log.v("SwitcherWidget", "bt: requestStateChange , desiredState = " + desiredState);
		BluetoothStateTask bluetoothStateTask = new BluetoothStateTask(this, desiredState);
		bluetoothStateTask.execute();
	}

	@Override
	public void onActualStateChange(Intent intent) {
		String action = intent.getAction();
		// Only logs the new state; the icons are redrawn by the updateWidget call that
		// ActualStateReceiver makes afterwards.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int bt_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			Log.v("SwitcherWidget", "bt: onActualStateChange , bt_state = " + bt_state);
		}

	}

	@Override
	public int getIndicatorViewId() {
		return R.id.ind_bluetooth;
	}

}
