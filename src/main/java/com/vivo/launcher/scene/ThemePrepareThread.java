package com.vivo.launcher.scene;

/**
 * Installs the bundled default scene on this thread, then sends code 2 so the theme load starts
 * from the handler's thread.
 */
final class ThemePrepareThread extends Thread {
    final SceneLauncherFragment owner;

    ThemePrepareThread(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        SceneLauncherFragment.installDefaultTheme(owner);
        owner.handler.sendEmptyMessage(2);
    }
}
