/*
 * Handles every message on the given looper's thread by passing it to ThemeManager.startLoadTask;
 * the message content is not inspected here.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ThemeMessageHandler extends Handler {
    final ThemeManager owner;

    public ThemeMessageHandler(ThemeManager owner, Looper looper) {
        super(looper);
		this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.startLoadTask(msg);
    }
}
