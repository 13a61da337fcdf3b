/*
 * Runs on the scheduler's background thread at each tick and posts an empty message, so the
 * carousel advance happens on the handler's own thread.
 */
package com.evmerel.appstore.ui.homepage;

import android.util.Log;

final class AdvertisingScrollTask implements Runnable {
	final RecommendedListActivity activity;

	AdvertisingScrollTask(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Log.i("RecommendedListActivity", "Adertise image ScrollTask run");
		activity.scrollHandler.obtainMessage().sendToTarget();
	}
}
