package com.vivo.launcher;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change in the call log refreshes the missed call badge.
 */
final class CallObserver extends ContentObserver {
    final NotificationNumObserver observer;

    CallObserver(NotificationNumObserver observer, Handler handler) {
        super(handler);
        this.observer = observer;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (observer.application != null) {
            NotificationNumObserver.refreshMissedCalls(observer.application);
        }
    }
}
