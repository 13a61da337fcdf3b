/*
 * Handles a click on the clear-cache preference by asking for confirmation in an alert dialog. Its
 * cancel button closes the dialog, and its OK button starts ClearCacheTask through
 * ConfirmClearListener.
 */
package com.evmerel.appstore.ui.menu;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.preference.Preference;

import com.vivo.launcher.R;

final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
    final AppstoreSettings settings;

    ClearCacheClickListener(AppstoreSettings settings) {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
    	Resources res = settings.context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.settings.context);
        builder.setTitle(res.getString(R.string.use_mobile_title));
        builder.setMessage(this.settings.context.getResources().getString(R.string.cache_tips));
        builder.setNegativeButton(res.getString(R.string.cancel),
                new CancelClickListener(this));
        builder.setPositiveButton(res.getString(R.string.ok),
                new ConfirmClearListener(this));
        builder.create().show();
        // Returning false reports the click as not consumed, so the framework goes on with the
        // preference's default click handling.
        return false;
    }
}
