package com.vivo.launcher.scene;

/**
 * Decodes the static images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class StaticLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    StaticLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 1;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.staticItems, loadType, encoded);
        SceneLauncherFragment.setStaticLoaded(owner);
        owner.staticLoading = false;
    }
}
