/*
 * When the splash animation ends, opens the next screen and finishes the splash activity. It opens
 * AppStoreTabActivity if HOT_APP_ACTIVITY was saved as true, otherwise HotAppListActivity, which
 * sets that flag when the user leaves it.
 */
package com.evmerel.appstore.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.animation.Animation;

import com.evmerel.appstore.ui.menu.AppstoreSettings;

final class SplashEndListener implements Animation.AnimationListener{
	
	final AppStore store;
	
	SplashEndListener(AppStore appStore) {
		this.store = appStore;
    }

	@Override
	public final void onAnimationEnd(Animation animation) {
		SharedPreferences preferences = AppstoreSettings
		.getAppPreferences(store.context);
		if (preferences.getBoolean("com.evmerel.appstore.HOT_APP_ACTIVITY", false)) {
			Intent intent = new Intent(store.context,
			AppStoreTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			store.startActivity(intent);
		}else {
			Intent intent = new Intent(store.context,
			HotAppListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			store.startActivity(intent);
		}
		// Runs in both branches, so back never returns to the splash.
		store.finish();
		
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
		
	}
}
