/*
 * Turns message codes into calls on the repository's LoadingView callback or a toast: 2 shows
 * progress, 1 refreshes it with the repository's loaded flag, 0 hides it, 5 shows the
 * sdcard_not_enough_local string briefly, and other codes are ignored.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vivo.launcher.R;

final class UiMessageHandler extends Handler {

    final ThemeRepository manager;

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates this handler.
     */
    private UiMessageHandler(ThemeRepository unlockManager) {
        super();
        manager = unlockManager;
    }

    UiMessageHandler(ThemeRepository unlockManager, byte byte0) {
        this(unlockManager);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            // do nothing
            break;

        case 2:
            manager.callback.showProgress();
            break;

        case 1:
            manager.callback.updateProgress(manager.loaded);
            break;

        
        case 0:
            
            manager.callback.hideProgress();
            break;
        case 5:
            Toast.makeText(manager.context, R.string.sdcard_not_enough_local, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
