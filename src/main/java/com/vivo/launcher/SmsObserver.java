package com.vivo.launcher;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change in content://sms refreshes the unread message badge.
 */
final class SmsObserver extends ContentObserver {
    final NotificationNumObserver observer;

    SmsObserver(NotificationNumObserver observer, Handler handler) {
        super(handler);
        this.observer = observer;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (observer.application != null) {
            NotificationNumObserver.refreshNotificationCounts(observer.application);
        }
    }
}
