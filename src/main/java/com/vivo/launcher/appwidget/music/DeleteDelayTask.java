package com.vivo.launcher.appwidget.music;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs a while after the music widget was deleted; it only logs.
 */
final class DeleteDelayTask extends TimerTask {
    private final VivoDreamMusicApp app;

    DeleteDelayTask(VivoDreamMusicApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        Log.i("VivoDreamMusicApp", "delete delay passed: " + app);
    }
}
