package com.vivo.game.ui.menu;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * The Wi-Fi-only download entry: after it is switched, says which downloads may use mobile data.
 */
class WifiDownloadClickListener implements Preference.OnPreferenceClickListener {
    private final GameSettings settings;

    WifiDownloadClickListener(GameSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(settings, ((CheckBoxPreference) preference).isChecked() ? R.string.game_wifi_only_on
                : R.string.game_wifi_only_off, Toast.LENGTH_SHORT).show();
        return false;
    }
}
