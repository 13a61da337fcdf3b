package com.vivo.launcher.scene;

/**
 * Decodes the dockbar images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class DockbarLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    DockbarLoadThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 4;
        flag = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.dockbarItems, level, flag);
        SceneLauncherFragment.setDockbarLoaded(owner);
        owner.dockbarLoading = false;
    }
}
