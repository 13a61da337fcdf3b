/*
 * Thin wrappers over android.util.Log that tag every message with PhotoFrameConstants.TAG at
 * debug, info, warning or error level. Each one first checks the DEBUG flag and replaces a null
 * message with the text "null", so callers may pass strings that could be null.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.util.Log;

public final class PhotoFrameLog {
    /**
     * This is a boxed constant set to true, so all four levels currently log; it is unboxed on
     * each check.
     */
    @SuppressWarnings("boxing")
    protected static final Boolean DEBUG = true;

    /* print debug level log */
    public static void logDebug(String message) {
        if (DEBUG) {
            if (null == message) {
                message = "null";
            }
            Log.d(PhotoFrameConstants.TAG, message);
        }
    }

    /* print info level log */
    public static void logInfo(String message) {
        if (DEBUG) {
            if (null == message) {
                message = "null";
            }
            Log.i(PhotoFrameConstants.TAG, message);
        }
    }

    /* print warning level log */
    public static void logWarning(String message) {
        if (DEBUG) {
            if (null == message) {
                message = "null";
            }
            Log.w(PhotoFrameConstants.TAG, message);
        }
    }

    /* print error level log */
    public static void logError(String message) {
        if (DEBUG) {
            if (null == message) {
                message = "null";
            }
            Log.e(PhotoFrameConstants.TAG, message);
        }
    }
}
