package com.vivo.launcher.scene;

/**
 * Decodes the widget images once, then flags them loaded and frees the slot so a later reload
 * can start a new thread. The views are built on the UI thread when all lists are in.
 */
final class WidgetLoadThread extends Thread {
    final SceneLauncherFragment owner;
    private final int loadType;
    private final boolean encoded;

    WidgetLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
        loadType = 3;
        encoded = true;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.loadBitmapsFromFile(owner, owner.widgetItems, loadType, encoded);
        SceneLauncherFragment.setWidgetLoaded(owner);
        owner.widgetLoading = false;
    }
}
