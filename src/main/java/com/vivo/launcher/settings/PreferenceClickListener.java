/*
 * Click listener that tells its PreferenceSetting to hide its notice, whichever view was clicked.
 */
package com.vivo.launcher.settings;

import android.view.View;

final class PreferenceClickListener implements View.OnClickListener {
    final PreferenceSetting preferenceSetting;

    PreferenceClickListener(final PreferenceSetting preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    @Override
    public final void onClick(final View view) {
        this.preferenceSetting.hideNotice();
    }
}
