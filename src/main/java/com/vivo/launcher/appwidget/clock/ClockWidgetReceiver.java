/*
 * Turns system time broadcasts into calls on the listener held by a TimeTickManager. For the tick,
 * set and time-zone actions it first refreshes the shared timeInfo object, then passes that same
 * object to the matching callback. Any other action calls onUnknownAction without a refresh.
 * Nothing happens while the manager's listener is null.
 */
package com.vivo.launcher.appwidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ClockWidgetReceiver extends BroadcastReceiver {

    final TimeTickManager clockWidget;

    ClockWidgetReceiver(TimeTickManager manager) {
        super();
        clockWidget = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("ClockWidget", "ClockWidgetReceiver action:" + action);
        if (action.equals("android.intent.action.TIME_TICK")) {
            if (clockWidget.listener != null) {
                // Refresh before notifying so the listener reads the current time from the shared
                // object.
                clockWidget.timeInfo.updateTime();
                clockWidget.listener.onTimeTick(clockWidget.timeInfo);
            }
        } else if (action.equals("android.intent.action.TIME_SET")) {
            if (clockWidget.listener != null) {
                clockWidget.timeInfo.updateTime();
                clockWidget.listener.onTimeSet(clockWidget.timeInfo);
            }
        } else {
            if (action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                if (clockWidget.listener != null) {
                    clockWidget.timeInfo.updateTime();
                    clockWidget.listener.onTimeZoneChanged(clockWidget.timeInfo);
                }

                // Returning here keeps a zone change from also being reported as an unknown
                // action.
                return;
            }

            // For other actions timeInfo is left unrefreshed.
            if (clockWidget.listener != null) {
                clockWidget.listener.onUnknownAction();
            }
        }

    }
}
