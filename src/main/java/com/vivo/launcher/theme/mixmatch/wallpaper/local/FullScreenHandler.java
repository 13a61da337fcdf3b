/*
 * Runs FullScreenPaper.showPreview on the handler's thread when message 1 arrives; any other
 * message is ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1, sent by FullScreenPaper.onCreate, shows the picture.
 */
final class FullScreenHandler extends Handler {
    final FullScreenPaper paper;

    FullScreenHandler(FullScreenPaper paper) {
        this.paper = paper;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            FullScreenPaper.showPreview(paper);
        }
    }
}
