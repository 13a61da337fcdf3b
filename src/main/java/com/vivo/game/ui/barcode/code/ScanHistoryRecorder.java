package com.vivo.game.ui.barcode.code;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the codes read, in the barcode screen's preferences.
 */
final class ScanHistoryRecorder {
    ScanHistoryRecorder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.vivo.game.barcode", Context.MODE_PRIVATE);
        prefs.edit().putInt("scans", prefs.getInt("scans", 0) + 1).apply();
    }
}
