/*
 * Runs the preview's install steps on the thread that built this handler. LocalApplyListener posts
 * message 0 after 200 ms to start them.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 goes to installStep and message 1 to finishInstall. Other codes are ignored.
 */
final class UiHandler extends Handler {
    final UnlockPreview preview;

    private UiHandler(UnlockPreview unlockPreview) {
        preview = unlockPreview;
    }

    /**
     * The byte parameter is never read; this constructor only forwards to the private one.
     */
    UiHandler(UnlockPreview unlockPreview, byte ignored) {
        this(unlockPreview);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.preview.installStep();
                break;
            case 1:
                this.preview.finishInstall();
                break;
        }
    }

}
