package com.vivo.launcher.scene;

/**
 * Decodes the dockbar images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class DockbarLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    DockbarLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 4;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.dockbarItems, loadType, encoded);
        SceneLauncherFragment.setDockbarLoaded(owner);
        owner.dockbarLoading = false;
    }
}
