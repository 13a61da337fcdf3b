package com.vivo.launcher;

import android.os.AsyncTask;

/**
 * Reads the stored locale configuration off the main thread, then runs the locale check again
 * with it.
 */
final class LauncherLoadTask extends AsyncTask<Void, Void, LocaleConfiguration> {
    final Launcher launcher;

    LauncherLoadTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected final LocaleConfiguration doInBackground(Void... params) {
        LocaleConfiguration configuration = new LocaleConfiguration();
        Launcher.readConfiguration(launcher, configuration);
        return configuration;
    }

    @Override
    protected final void onPostExecute(LocaleConfiguration configuration) {
        Launcher.localeConfig = configuration;
        launcher.checkLocaleChange();
    }
}
