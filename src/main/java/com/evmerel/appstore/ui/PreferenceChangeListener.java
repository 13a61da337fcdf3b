/*
 * Forwards changes of the NEW_PACKAGE_NUM preference to the activity's updateNotiCount together
 * with updateNotiNum; other keys are ignored, and a missing value reads as 0.
 */
package com.evmerel.appstore.ui;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AppStoreTabActivity activity;
    PreferenceChangeListener(AppStoreTabActivity appstoreActivity) {
        activity = appstoreActivity;
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
        if("com.evmerel.appstore.NEW_PACKAGE_NUM".equals(key)) {
        int num = sharedpreferences.getInt(key, 0);
        activity.updateNotiCount(activity.updateNotiNum, num);
        }
    }
}
