/*
 * Shows or hides the shortcut zone by the stored flag; when the folder layer is open it closes
 * every folder and sets the layer's visible state, otherwise it sets whether the workspace is
 * interactive.
 */
package com.vivo.launcher.classic;

final class LayerUpdateRunnable implements Runnable {
    private final boolean enabled;
    final ClassicLauncherFragment launcher;

    LayerUpdateRunnable(ClassicLauncherFragment theLauncher, boolean visible) {
        launcher = theLauncher;
        enabled = visible;
    }

    @Override
    public final void run() {
        launcher.shortcutAppZone.setShown(enabled);
        // isOpen is checked before dismissAll, so the branch follows the state before folders
        // close.
        if (launcher.userFolderLayer.isOpen()) {
            UserFolderLayer.dismissAll();
            launcher.userFolderLayer.setVisibleState(enabled);
        } else {
            launcher.workspace.setInteractive(enabled);
        }
    }
}
