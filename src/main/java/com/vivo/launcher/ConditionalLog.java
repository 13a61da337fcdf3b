/*
 * Wraps android.util.Log so that callers pass a flag and a disabled call prints nothing, though
 * the caller still builds the message string.
 */
package com.vivo.launcher;

import android.util.Log;

/**
 * Log calls that print only when their first argument is true.
 */
public final class ConditionalLog {
    private ConditionalLog() {
    }

    public static void debug(boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Prints at verbose level.
     */
    public static void log(boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }
}
