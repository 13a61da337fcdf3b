/*
 * Keeps the USE_MOBILE preference and the activity's tips view matched to a checkbox: checked
 * stores 1 and shows the tips, unchecked stores 0 and hides them.
 */
package com.evmerel.appstore.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.evmerel.appstore.ui.menu.AppstoreSettings;

final class MobileCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AppStoreTabActivity activity;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	MobileCheckChangeListener(AppStoreTabActivity appstoreActivity) {
		activity = appstoreActivity;
        preferences = AppstoreSettings.getAppPreferences(appstoreActivity);
        // One editor is created per listener and reused; every change is committed at once, so the
        // value persists even if the activity ends.
        editor = preferences.edit();
	}

    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if(isChecked) {
            editor.putInt("com.evmerel.appstore.USE_MOBILE", 1);
            editor.commit();
            activity.tipsView.setVisibility(View.VISIBLE);
        }else {
            editor.putInt("com.evmerel.appstore.USE_MOBILE", 0);
            editor.commit();
            activity.tipsView.setVisibility(View.GONE);
        }
    }
}
