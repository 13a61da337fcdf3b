package com.vivo.launcher.scene;

/**
 * Decodes the static images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class StaticLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int level;
    private final boolean flag;

    StaticLoadThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
        level = 1;
        flag = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.staticItems, level, flag);
        SceneLauncherFragment.setStaticLoaded(owner);
        owner.staticLoading = false;
    }
}
