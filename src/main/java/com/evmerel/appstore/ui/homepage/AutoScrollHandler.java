/*
 * Advances the advert carousel by one screen for every message, whatever it carries; built in
 * onCreate with no looper argument, it handles messages on the main thread.
 */
package com.evmerel.appstore.ui.homepage;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
	final RecommendedListActivity activity;

	AutoScrollHandler(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		activity.advertisingScreen.setCurrentScreen(1 + activity.advertisingScreen.getCurrentScreen());
	}
}
