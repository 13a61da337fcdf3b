package com.vivo.launcher.appwidget.clock;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The time the flip clock shows: four digits (12- or 24-hour as the phone is set), am/pm, date
 * and weekday.
 */
final class ClockTime {
    private final Context context;
    private Calendar calendar = Calendar.getInstance();
    private boolean use24Hour;

    ClockTime(Context context) {
        this.context = context;
        update();
    }

    /** Takes the current time. */
    void refresh() {
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /** Takes the 12/24-hour setting again, and the current time. */
    void update() {
        use24Hour = DateFormat.is24HourFormat(context);
        refresh();
    }

    /** Takes the time zone again (after a time or zone change), and the current time. */
    void updateTime() {
        calendar = Calendar.getInstance(TimeZone.getDefault());
        update();
    }

    private int hour() {
        if (use24Hour) {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
        int hour = calendar.get(Calendar.HOUR);
        return hour == 0 ? 12 : hour;
    }

    int getHour1() {
        return hour() / 10;
    }

    int getHour2() {
        return hour() % 10;
    }

    int getMinute1() {
        return calendar.get(Calendar.MINUTE) / 10;
    }

    int getMinute2() {
        return calendar.get(Calendar.MINUTE) % 10;
    }

    String getAmPm() {
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
    }

    boolean isAmHidden() {
        return use24Hour;
    }

    private String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(new Date(calendar.getTimeInMillis()));
    }

    String getDate() {
        return format("M/d");
    }

    String getWeek() {
        return format("EEEE");
    }
}
