/*
 * Named background thread that asks the wallpaper manager for the workspace's wallpaper width and
 * height.
 */
package com.vivo.launcher.classic;

final class DimensionSuggestThread extends Thread {
    final Workspace workspace;

    DimensionSuggestThread(Workspace workspace1, String s) {
        super(s);
        workspace = workspace1;
    }

    @Override
    public final void run() {
        try {
            workspace.wallpaperManager.suggestDesiredDimensions(workspace.wallpaperWidth, workspace.wallpaperHeight);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
