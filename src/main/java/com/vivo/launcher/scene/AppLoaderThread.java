package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While staticLoaded is false, it loads static
 * images at level 1. Interrupts are only printed.
 */
final class AppLoaderThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    AppLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 1;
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
            if (!owner.staticLoaded) {
                owner.initStaticImages();
                owner.loadBatch(owner.staticItems, level, flag);
            }
        } while (true);
    }
}
