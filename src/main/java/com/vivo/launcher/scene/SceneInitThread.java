package com.vivo.launcher.scene;

/**
 * Runs initSceneState on this thread, then sends code 2 so relayoutWorkspace runs on the handler's
 * thread.
 */
final class SceneInitThread extends Thread {
    final SceneLauncherFragment owner;

    SceneInitThread(SceneLauncherFragment owner1) {
        super();
        this.owner = owner1;
    }

    @Override
    public final void run() {
        owner.initSceneState();
        owner.handler.sendEmptyMessage(2);
    }
}
