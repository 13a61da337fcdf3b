package com.vivo.launcher.lockscreen.views.nature.iconset;

/**
 * Saves the portrait, name and signature; back is ignored while it runs.
 */
final class SaveIconsThread extends Thread {
    final LockScreenIconSet set;
    volatile boolean running;

    SaveIconsThread(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void run() {
        running = true;
        LockScreenIconSet.saveIcon(set);
        LockScreenIconSet.saveSignatureStyle(set, set.selectedColorIndex, set.fontIndex);
        running = false;
        set.uiHandler.sendEmptyMessage(1);
    }
}
