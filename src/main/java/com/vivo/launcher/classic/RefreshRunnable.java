/*
 * Calls the fragment's refreshWorkspaceScreens when the posted runnable runs.
 */
package com.vivo.launcher.classic;

final class RefreshRunnable implements Runnable {
    final ClassicLauncherFragment launcher;

    RefreshRunnable(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void run() {
        ClassicLauncherFragment.refreshWorkspaceScreens(launcher);
    }
}
