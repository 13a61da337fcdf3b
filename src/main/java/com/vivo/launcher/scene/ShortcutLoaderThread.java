package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While backgroundLoaded is false, it loads
 * background images at level 0. Interrupts are only printed.
 */
final class ShortcutLoaderThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    ShortcutLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 0;
        flag = true;
    }

    @Override
    public final void run() {
        do {
            try {
                sleep(500L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            if (!owner.backgroundLoaded) {
                owner.initBackgroundImages();
                owner.loadBatch(owner.backgroundItems, level, flag);
            }
        } while (true);
    }
}
