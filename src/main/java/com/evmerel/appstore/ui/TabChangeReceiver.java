/*
 * Switches AppStoreTabActivity to the tab named in a change-tag broadcast, first passing the
 * management sub-tab index to ManageActivity.
 */
package com.evmerel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmerel.appstore.ui.manage.ManageActivity;

final class TabChangeReceiver extends BroadcastReceiver {
	final AppStoreTabActivity activity;
	TabChangeReceiver(AppStoreTabActivity appstoreActivity) {
        activity = appstoreActivity;
    }

	public final void onReceive(Context localContext, Intent intent) {
        if (intent.getAction().equals(
                "com.evmerel.appstore.ACTION_CHANGE_TAG")) {
            String tag = intent
                    .getStringExtra("com.evmerel.appstore.TARGET_TAB");
            // Is -1 when the extra is absent and is still forwarded to setTargetTab.
            int values = intent.getIntExtra(
                    "com.evmerel.appstore.MANAGEMENT_TARGET_TAB", -1);
            Log.i("vivolauncher.AppStoreTabActivity", "values = "
                    + values);

            // A null or empty tag leaves both the current tab and the management target unchanged.
            if (tag != null) {
                if (tag.length() != 0) {
                    ManageActivity.setTargetTab(values);
                    activity.getTabHost().setCurrentTabByTag(tag);
                } 
            } 
        }
    }
}
