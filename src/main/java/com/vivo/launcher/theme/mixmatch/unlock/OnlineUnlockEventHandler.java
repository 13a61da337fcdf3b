/*
 * Dispatches three message codes to the online pager's static helpers: refresh the list, show a
 * network error, or update the UI for an empty list; other codes are ignored.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Message;

final class OnlineUnlockEventHandler extends Handler {

    static final int REFRESH_LIST_MSG = 1;

    static final int NETWORK_ERROR_MSG = 2;

    static final int EMPTY_LIST_MSG = 3;

    final OnlineUnlockViewPager pager;

    OnlineUnlockEventHandler(OnlineUnlockViewPager viewPager) {
        // No looper is passed to the Handler constructor, so messages run on the looper of the
        // thread that creates this handler.
        pager = viewPager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_LIST_MSG:
                OnlineUnlockViewPager.updateList(pager);
                break;
            case NETWORK_ERROR_MSG:
                OnlineUnlockViewPager.showErrorMessage(pager);
                break;
            case EMPTY_LIST_MSG:
                OnlineUnlockViewPager.updateUI(pager);
                break;
            default:
                break;
        }
    }
}
