/*
 * Pauses the advert carousel's auto-scroll while a finger is on it. Touch down shuts the
 * activity's scheduler down. Up or cancel installs a fresh scheduler with the same schedule as
 * onStart, so the next advance comes 1 s after release and then every 3 s.
 */
package com.evmerel.appstore.ui.homepage;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class RecommendedTouchListener implements AdvertisingTouchListener {
	final RecommendedListActivity activity;

	RecommendedTouchListener(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionDown() {
		Log.i("RecommendedListActivity", "AdvertisingMutiScreenView.TouchListener onActionDown");
		activity.scheduler.shutdown();
	}

	@Override
	public final void onActionUp() {
		Log.i("RecommendedListActivity", "AdvertisingMutiScreenView.TouchListener onActionUP");
		activity.scheduler = Executors.newSingleThreadScheduledExecutor();
		activity.scheduler.scheduleAtFixedRate(new AdvertisingScrollTask(activity), 1, 3, TimeUnit.SECONDS);
	}

	@Override
	public final void onActionCancel() {
		Log.i("RecommendedListActivity", "AdvertisingMutiScreenView.TouchListener onActionCancel");
		activity.scheduler = Executors.newSingleThreadScheduledExecutor();
		activity.scheduler.scheduleAtFixedRate(new AdvertisingScrollTask(activity), 1, 3, TimeUnit.SECONDS);
	}
}
