/*
 * Opens FeedBackActivity when the feedback preference is clicked, with flags for a new task and
 * for clearing activities above an existing instance; returning false leaves the click to the
 * framework.
 */
package com.evmerel.appstore.ui.menu;

import android.content.Intent;
import android.preference.Preference;

final class FeedBackClickListener implements Preference.OnPreferenceClickListener {
    final AppstoreSettings settings;

    FeedBackClickListener(AppstoreSettings settings) {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent();
        i.setClass(settings.context, FeedBackActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settings.startActivity(i);
        return false;
    }

}
