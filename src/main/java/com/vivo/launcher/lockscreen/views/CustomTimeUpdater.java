/*
 * Runnable that CustomTimeReceiver posts to the view's handler. On a time-zone change it swaps the
 * view's calendar for one in the new zone. In every case it then redraws the time, so the new zone
 * takes effect before the update.
 */
package com.vivo.launcher.lockscreen.views;

import java.util.Calendar;
import java.util.TimeZone;

final class CustomTimeUpdater implements Runnable {
    final CustomTimeReceiver receiver;
    private final boolean timeZoneChanged;
    private final CustomTimeView timeView;
    private final String timeZoneId;

    CustomTimeUpdater(CustomTimeReceiver customTimeReceiver, boolean timeZoneChanged, CustomTimeView customTimeView, String timeZoneId) {
        receiver = customTimeReceiver;
        this.timeZoneChanged = timeZoneChanged;
        timeView = customTimeView;
        this.timeZoneId = timeZoneId;
    }

    @Override
    public final void run() {
        if (timeZoneChanged) {
            // A zone ID that TimeZone does not recognise yields GMT.
            timeView.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        }
        timeView.updateTime();
    }
}
