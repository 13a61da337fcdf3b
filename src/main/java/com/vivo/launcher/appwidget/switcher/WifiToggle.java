/*
 * Wifi toggle: reports WifiManager's state as a SwitcherItem state code, starts a WifiStateTask
 * for each requested change, and uses indicator column 0.
 */
package com.vivo.launcher.appwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.vivo.launcher.R;

final class WifiToggle extends SwitcherItem {

	WifiToggle(SwitcherWidgetView view) {
		super(view);
	}

	@Override
	public int getImageViewId() {
		return R.id.img_wifi;
	}

	@Override
	public int getActualState(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Starts at 4 so that a missing WifiManager reads as in-between (index 5) rather than off.
		int wifi_state = 4;
		if (wifiManager != null) {
			int wifiStateExtra = wifiManager.getWifiState();
			// Codes are 1 enabled, 0 disabled, 2 enabling, 3 disabling and 4 unknown; only 0 and 1
			// are drawn as definite off and on.
			switch (wifiStateExtra) {
				case WifiManager.WIFI_STATE_ENABLED: {
					wifi_state = 1;
					break;
				}
				case WifiManager.WIFI_STATE_DISABLED: {
					wifi_state = 0;
					break;
				}
				case WifiManager.WIFI_STATE_ENABLING: {
					wifi_state = 2;
					break;
				}
				case WifiManager.WIFI_STATE_DISABLING: {
					wifi_state = 3;
					break;
				}
				default:
					wifi_state = 4;
					break;
			}
		}
		Log.v("SwitcherWidget", "wifi: getActualState wifi_state = " + wifi_state);
		return wifi_state;
	}

	@Override
	public int getIconRes(boolean enabled) {
		return enabled ? R.drawable.switcher_wifi_on_holo : R.drawable.switcher_wifi_off_holo;
	}

	@Override
	protected void requestStateChange(Context ctx, boolean desiredState) {
		Log.d("SwitcherWidget", "wifi: requestStateChange  desiredState = " + desiredState);
		WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// With no WifiManager the tap is dropped, though toggle has already updated
		// lastDesiredState.
		if (mWifiManager == null) {
			Log.d("SwitcherWidget", "No wifiManager.");
			return;
		}
		WifiStateTask wifiStateTask = new WifiStateTask(this, mWifiManager, desiredState);
		wifiStateTask.execute();
	}

	@Override
	public void onActualStateChange(Intent intent) {
		String action = intent.getAction();
		// Only logs the broadcast state; the icons come from the updateWidget call in
		// ActualStateReceiver.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
			Log.d("SwitcherWidget", "wifi onActualStateChange: state = " + wifi_state);
		}

	}

	@Override
	public int getIndicatorViewId() {
		return R.id.ind_wifi;
	}

	/**
	 * Selects column 0 of SwitcherWidgetView's indicator arrays, instead of the default 1.
	 */
	@Override
	public int getIndicatorIndex() {
		return 0;
	}

}
