package com.vivo.launcher.scene;

import com.vivo.launcher.ConditionalLog;

/**
 * Loads the active theme's launcher.xml on this thread, then sends code 3 so the image loader
 * threads start from the handler's thread.
 */
final class ThemeLoadThread extends Thread {

    final SceneLauncherFragment owner;

    ThemeLoadThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConditionalLog.info(false, "SceneLauncher", "loadMainLayoutXml thread start load");
        SceneLauncherFragment.loadThemeFromXml(owner);
        owner.handler.sendEmptyMessage(3);
    }
}
