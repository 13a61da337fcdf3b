package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While dockbarLoaded is false, it loads dockbar
 * images at level 4. Interrupts are only printed.
 */
final class WidgetLoaderThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    WidgetLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 4;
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
            if (!owner.dockbarLoaded) {
                owner.initDockbarImages();
                owner.loadBatch(owner.dockbarItems, level, flag);
            }
        } while (true);
    }

}
