package com.vivo.launcher.scene;

/**
 * Decodes the main menu images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class MainMenuLoadThread extends Thread {

    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    MainMenuLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 5;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.mainMenuItems, loadType, encoded);
        SceneLauncherFragment.setMainMenuLoaded(owner);
        owner.mainMenuLoading = false;
    }
}
