/*
 * Drives the clock's repeating refreshes on the handler's thread, all through the owner's shared
 * ClockTime and handler. Message 1 refreshes the time each whole second. Message 2 refreshes and
 * updates it every half second. Message 3 refreshes the time and has the owner schedule the next
 * tick. Each one drops any pending copy of itself before re-posting, so at most one copy stays
 * queued.
 */
package com.vivo.launcher.appwidget.clock;

import android.os.Handler;
import android.os.Message;

final class ClockMessageHandler extends Handler {
    final TimeTickManager owner;

    ClockMessageHandler(TimeTickManager timeTickManager) {
        this.owner = timeTickManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.timeInfo.refresh();
                // re-post aligned to the next whole second
                long delay = 1000 - (System.currentTimeMillis() % 1000);
                this.owner.handler.removeMessages(1);
                this.owner.handler.sendEmptyMessageDelayed(1, delay);
                break;
            case 2:
                this.owner.timeInfo.refresh();
                this.owner.timeInfo.update();
                // This aligns to the next half-second boundary. For example, at a clock reading
                // ending in .300 the delay is 500 - 300 = 200 ms.
                delay = 500 - (System.currentTimeMillis() % 500);
                this.owner.handler.removeMessages(2);
                this.owner.handler.sendEmptyMessageDelayed(2, delay);
                break;
            case 3:
                this.owner.timeInfo.refresh();
                this.owner.scheduleTick();
                break;
            default:
        }
    }
}
