/*
 * Runnable posted by DigitalTimeReceiver. When the broadcast was a time-zone change, it first
 * rebuilds the view's calendar in the given zone. It then always calls updateTime, so the
 * refreshed time already uses that zone.
 */
package com.vivo.launcher.lockscreen.views;

import java.util.Calendar;
import java.util.TimeZone;

final class DigitalTimeUpdater implements Runnable {
    final DigitalTimeReceiver receiver;
    private final boolean timeZoneChanged;
    private final DigitalClockBaseView timeView;
    private final String timeZoneId;

    DigitalTimeUpdater(DigitalTimeReceiver digitalTimeReceiver, boolean timeZoneChanged, DigitalClockBaseView digitalClockBaseView, String timeZoneId) {
        receiver = digitalTimeReceiver;
        this.timeZoneChanged = timeZoneChanged;
        timeView = digitalClockBaseView;
        this.timeZoneId = timeZoneId;
    }

    @Override
    public final void run() {
        if (timeZoneChanged) {
            // TimeZone.getTimeZone returns GMT for an ID it cannot resolve.
            timeView.calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        }
        timeView.updateTime();
    }
}
