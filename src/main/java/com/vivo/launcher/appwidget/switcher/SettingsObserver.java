package com.vivo.launcher.appwidget.switcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * Redraws the widget when the rotation, brightness, brightness mode or mobile data settings
 * change. The Handler given to the constructor decides which thread onChange runs on.
 */
final class SettingsObserver extends ContentObserver {
	final SwitcherWidgetView owner;
	private Context context;

	SettingsObserver(SwitcherWidgetView v, Handler handler, Context ctx) {
		super(handler);
		owner = v;
		context = ctx;
	}

	void registerObservers() {
		ContentResolver cr = context.getContentResolver();
		cr.registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
				false, this);
		cr.registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
				false, this);
		cr.registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
				false, this);

		// Mobile data is watched under the literal key "mobile_data" in the Secure table,
		// and also in the Global table where newer platforms keep it.
		cr.registerContentObserver(
				Settings.Secure.getUriFor("mobile_data"),
				false, this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			cr.registerContentObserver(
					Settings.Global.getUriFor("mobile_data"),
					false, this);
		}

	}

	void unregisterObservers() {
		ContentResolver cr = context.getContentResolver();
		// All URIs share this one observer, so a single call removes every registration.
		cr.unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.v("SwitcherWidget", "SettingsObserver onChange!");
		owner.updateWidget(context);
	}
}
