/*
 * Toggles the activity's no-more-warning checkbox from another view, writing USE_MOBILE and the
 * tips visibility to match the new state.
 */
package com.evmerel.appstore.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.evmerel.appstore.ui.menu.AppstoreSettings;

final class MobileCheckClickListener implements View.OnClickListener {
	final AppStoreTabActivity activity;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	MobileCheckClickListener(AppStoreTabActivity appstoreActivity) {
		activity = appstoreActivity;
        preferences = AppstoreSettings.getAppPreferences(appstoreActivity);
        editor = preferences.edit();
	}

    public final void onClick(View v) {
        // The branch depends on the state before the click: unchecked becomes checked with 1 and
        // visible tips, checked becomes unchecked with 0 and hidden tips.
        if(!activity.noMoreWarningBox.isChecked()) {
            editor.putInt("com.evmerel.appstore.USE_MOBILE", 1);
            editor.commit();
            activity.tipsView.setVisibility(View.VISIBLE);
            activity.noMoreWarningBox.setChecked(true);        
        }else {
            editor.putInt("com.evmerel.appstore.USE_MOBILE", 0);
            editor.commit();
            activity.tipsView.setVisibility(View.GONE);
            activity.noMoreWarningBox.setChecked(false);
        }
    }
}
