package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While dynamicLoaded is false, it loads dynamic
 * images at level 2. Interrupts are only printed.
 */
final class LayoutLoaderThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    LayoutLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 2;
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
            if (!owner.dynamicLoaded) {
                owner.initDynamicImages();
                owner.loadBatch(owner.dynamicItems, level, flag);
            }
        } while (true);
    }

}
