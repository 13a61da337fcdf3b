package com.vivo.launcher.scene;

import com.vivo.launcher.ConditionalLog;

/**
 * Loads the main layout XML on this thread, then sends code 3 so onMainLayoutLoaded runs on the
 * handler's thread.
 */
final class MainLayoutLoadThread extends Thread {

    final SceneLauncherFragment owner;

    MainLayoutLoadThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
    }

    @Override
    public final void run() {
        ConditionalLog.info(false, "SceneLauncher", "loadMainLayoutXml thread start load");
        owner.loadMainLayoutXml();
        owner.handler.sendEmptyMessage(3);
    }
}
