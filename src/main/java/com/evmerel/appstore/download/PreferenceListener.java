/*
 * Shared-preference change listener tied to an AutoUpdateService. Its callback body is empty, so
 * preference changes have no effect through it. The package-private constructor ignores its byte
 * argument and forwards to the private one.
 */
package com.evmerel.appstore.download;

import android.content.SharedPreferences;

final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AutoUpdateService service;

    private PreferenceListener(AutoUpdateService service) {
        this.service = service;
    }

    PreferenceListener(AutoUpdateService service, byte unused) {
        this(service);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
