package com.vivo.launcher.lockscreen.common;

/**
 * Holds the unlock style that the lock screen loaded last, for the screens it opens.
 */
public final class ChargeManager {
    private static ChargeManager instance;
    private ChargeInfo current;

    public static synchronized ChargeManager getInstance() {
        if (instance == null) {
            instance = new ChargeManager();
        }
        return instance;
    }

    public ChargeInfo getCurrent() {
        return current;
    }

    public void setCurrent(ChargeInfo info) {
        current = info;
    }
}
