package com.vivo.launcher.scene;

/**
 * Polls every 500 ms in a loop that never exits. While mainMenuLoaded is false, it loads main menu
 * images at level 5. Interrupts are only printed.
 */
final class FolderLoaderThread extends Thread {

    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    FolderLoaderThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 5;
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
            if (!owner.mainMenuLoaded) {
                owner.initMainMenuImages();
                owner.loadBatch(owner.mainMenuItems, level, flag);
            }
        } while (true);
    }
}
