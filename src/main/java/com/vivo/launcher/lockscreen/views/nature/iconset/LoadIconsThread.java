/*
 * Loads the saved settings on its own thread, then posts message 0 so the handler shows them.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

final class LoadIconsThread extends Thread {
    final LockScreenIconSet set;

    LoadIconsThread(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void run() {
        LockScreenIconSet.loadSettings(set);
        set.uiHandler.sendEmptyMessage(0);
    }
}
