/*
 * Loads a native library when the class is first used and exposes its patch function; a failed
 * load is only logged.
 */
package com.evmerel.appstore.download;

import android.util.Log;

public class BspatchApk {
    static {
        try {
            System.loadLibrary("vivoPatchApk");
        } catch(UnsatisfiedLinkError e) {
            Log.e("BspatchApk", "Load libBspatchApk.so failed!!");
        }
    }

    public native int applyPatchToOldApk(String oldApkPath, String newApkPath, String patchPath);
}
