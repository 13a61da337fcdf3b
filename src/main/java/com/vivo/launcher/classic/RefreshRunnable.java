package com.vivo.launcher.classic;

/**
 * Refreshes the workspace screens when the posted runnable runs.
 */
final class RefreshRunnable implements Runnable {
    final ClassicLauncher2 launcher;

    RefreshRunnable(ClassicLauncher2 theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void run() {
        ClassicLauncher2.refreshWorkspaceScreens(launcher);
    }
}
