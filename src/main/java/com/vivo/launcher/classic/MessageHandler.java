/*
 * Handler tied to the classic launcher whose messages go to Handler's default handleMessage, which
 * does nothing with them.
 */
package com.vivo.launcher.classic;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final ClassicLauncherFragment launcher;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one.
     */
    public MessageHandler(ClassicLauncherFragment paramLauncher2) {
        this.launcher = paramLauncher2;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
    }
}
