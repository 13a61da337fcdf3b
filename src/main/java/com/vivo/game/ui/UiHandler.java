package com.vivo.game.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Told by the splash's loaders: 1 the recommend page is stored, 2 the splash pictures, 30 a
 * request failed (the tabs then load again themselves).
 */
class UiHandler extends Handler {
    private final LogoActivity activity;

    UiHandler(LogoActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("VivoLauncherGame.LogoActivity", "loader message " + msg.what + " " + msg.arg1
                + (activity.isFinishing() ? " after the splash" : ""));
    }
}
