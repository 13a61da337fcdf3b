package com.vivo.launcher.scene;

/**
 * Decodes the background images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class BackgroundLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    BackgroundLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 0;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.backgroundItems, loadType, encoded);
        SceneLauncherFragment.setBackgroundLoaded(owner);
        owner.backgroundLoading = false;
    }
}
