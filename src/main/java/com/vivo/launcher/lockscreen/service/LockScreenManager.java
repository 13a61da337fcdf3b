package com.vivo.launcher.lockscreen.service;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Turns the system keyguard off while the app's own lock screen is on, unless the device is
 * protected by a PIN, pattern or password.
 */
public final class LockScreenManager {
    private static LockScreenManager instance;
    private final KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private LockScreenManager(Context context) {
        keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized LockScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    public boolean isKeyguardRestricted() {
        return keyguardManager.isKeyguardSecure();
    }

    public boolean shouldDisableKeyguard() {
        return keyguardLock == null;
    }

    public void disableKeyguard() {
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("lockscreen");
        }
        keyguardLock.disableKeyguard();
    }
}
