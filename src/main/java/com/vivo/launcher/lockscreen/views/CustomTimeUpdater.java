package com.vivo.launcher.lockscreen.views;

import java.util.Calendar;
import java.util.TimeZone;

final class CustomTimeUpdater implements Runnable {
    final CustomTimeReceiver receiver;
    private final boolean timeZoneChanged;
    private final CustomTimeView timeView;
    private final String timeZoneId;

    CustomTimeUpdater(CustomTimeReceiver customTimeReceiver, boolean z, CustomTimeView customTimeView, String str) {
        receiver = customTimeReceiver;
        timeZoneChanged = z;
        timeView = customTimeView;
        timeZoneId = str;
    }

    @Override
    public final void run() {
        // Only a time-zone change replaces the calendar; other broadcasts just refresh the shown
        // time.
        if (timeZoneChanged) {
            timeView.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        }
        timeView.updateTime();
    }
}
