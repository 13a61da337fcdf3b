package com.vivo.launcher.lockscreen.common;

import com.vivo.launcher.lockscreen.views.pinklock.SkinLoader;

/**
 * The unlock style the lock screen shows, as its loaded skin.
 */
public final class ChargeInfo {
    public final SkinLoader skin;

    public ChargeInfo(SkinLoader skin) {
        this.skin = skin;
    }
}
