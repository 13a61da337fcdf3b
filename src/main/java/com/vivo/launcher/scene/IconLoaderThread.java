package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While widgetLoaded is false, it loads widget
 * images at level 3. Interrupts are only printed.
 */
final class IconLoaderThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    IconLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 3;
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
            if (!owner.widgetLoaded) {
                owner.initWidgetImages();
                owner.loadBatch(owner.widgetItems, level, flag);
            }
        } while (true);
    }
}
