/*
 * Timer-thread step of a refresh. If the observed cursor is still open, it requeries it and posts
 * the observer's progress task to the manager's main-looper handler.
 */
package com.evmerel.appstore.download;

import java.util.TimerTask;

final class RequeryTask extends TimerTask {
    final DownloadObserver observer;

    RequeryTask(DownloadObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        if (!this.observer.cursor.isClosed()) {
            this.observer.cursor.requery();
            this.observer.manager.handler.post(this.observer.refreshTask);
        }
    }
}
