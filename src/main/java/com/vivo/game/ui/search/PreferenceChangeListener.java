/*
 * Listens for changes to the stored hot words and puts a random one into the search field's hint.
 */
package com.vivo.game.ui.search;

import android.content.SharedPreferences;

/**
 * New hot words: the search field's hint becomes one of them.
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SearchListActivity activity;

    PreferenceChangeListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("com.vivo.game.KEY_HOT_WORD".equals(key)) {
            // The words are stored as one string separated by semicolons.
            String[] words = prefs.getString(key, "").split(";");
            // The random value lies in [0, 1), so the cast picks each index equally. For example,
            // 3 words give index 0, 1 or 2, never 3.
            activity.keyWordEdit.setHint(words[(int) (Math.random() * words.length)]);
        }
    }
}
