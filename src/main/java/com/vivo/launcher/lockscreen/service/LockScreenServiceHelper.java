/*
 * Starts the lock service by delegating to LockSoundManager.ensureLockServiceRunning.
 */
package com.vivo.launcher.lockscreen.service;

import android.content.Context;

public final class LockScreenServiceHelper {
    public static void startLockScreenService(Context context) {
        LockSoundManager.ensureLockServiceRunning(context);
    }
}
