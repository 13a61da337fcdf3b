/*
 * Deferred call that scrolls the workspace to the stored screen index and offsets, always passing
 * true as the second argument.
 */
package com.vivo.launcher.classic;

final class ScreenScrollRunnable implements Runnable {
    final Workspace workspace;
    private final int screen;
    private final int xOffset;
    private final int yOffset;

    ScreenScrollRunnable(Workspace workspace1, int i, int j, int k) {
        workspace = workspace1;
        screen = i;
        xOffset = j;
        yOffset = k;
    }

    @Override
    public final void run() {
        workspace.scrollToScreen(screen, true, xOffset, yOffset);
    }

}
