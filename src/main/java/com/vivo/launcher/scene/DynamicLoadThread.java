package com.vivo.launcher.scene;

/**
 * Decodes the dynamic images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class DynamicLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    DynamicLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 2;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.dynamicItems, loadType, encoded);
        SceneLauncherFragment.setDynamicLoaded(owner);
        owner.dynamicLoading = false;
    }
}
