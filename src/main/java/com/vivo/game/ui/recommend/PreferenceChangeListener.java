/*
 * Watches the shared preference that records a stored first page. Once it turns true, it starts an
 * immediate cache read through the activity's result handler.
 */
package com.vivo.game.ui.recommend;

import android.content.SharedPreferences;

/**
 * When a first recommend page has been stored, reads the cache again.
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final RecommendListActivity activity;

    PreferenceChangeListener(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to other keys, and this key becoming false, are ignored.
        if ("com.vivo.game_FIRST_PAGE_LOADED".equals(key)
                && prefs.getBoolean("com.vivo.game_FIRST_PAGE_LOADED", false)) {
            // Dropping a pending message 0 first means a delayed read queued by StatusObserver
            // merges into this one, instead of the cache being read twice.
            activity.resultHandler.removeMessages(0);
            activity.resultHandler.sendEmptyMessage(0);
        }
    }
}
