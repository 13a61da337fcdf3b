/*
 * Passes every message delivered on the given looper to the repository's onMessage, so that work
 * runs on that looper's thread.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ManagerHandler extends Handler {

    final ThemeRepository manager;

    public ManagerHandler(ThemeRepository unlockManager, Looper looper1) {
        super(looper1);
        manager = unlockManager;
    }

    @Override
    public final void handleMessage(Message message) {
        manager.onMessage(message);
    }
}
