package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.content.Context;

import com.vivo.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the holiday of a day. R.array.holiday_name lists the holidays (also the file names of
 * their pictures in festivalDir) and R.array.holiday_date their days as MMdd, in the same order.
 */
public final class HolidayManager {
    private static HolidayManager sInstance;
    private final String[] names;
    private final String[] dates;

    private HolidayManager(Context context) {
        names = context.getResources().getStringArray(R.array.holiday_name);
        dates = context.getResources().getStringArray(R.array.holiday_date);
    }

    public static synchronized HolidayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HolidayManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The holiday on the day of time (ms), or "" when that day is none. */
    public final String getHolidayName(long time) {
        String day = new SimpleDateFormat("MMdd", Locale.US).format(new Date(time));
        for (int i = 0; i < names.length && i < dates.length; i++) {
            if (dates[i].equals(day)) {
                return names[i];
            }
        }
        return "";
    }
}
