package com.vivo.launcher;

/**
 * Writes the locale configuration on its own thread.
 */
final class LauncherLoaderThread extends Thread {
    final Launcher launcher;
    private final LocaleConfiguration configuration;

    LauncherLoaderThread(Launcher launcher, String name, LocaleConfiguration configuration) {
        super(name);
        this.launcher = launcher;
        this.configuration = configuration;
    }

    @Override
    public final void run() {
        Launcher.writeConfiguration(launcher, configuration);
    }
}
