/*
 * Drives the clock widget layout inside a bare Robolectric activity and checks two behaviours: the
 * minute ones digit follows the current time after a time-tick broadcast, and a mood broadcast
 * sets the mood line's text and colour. An empty mood broadcast brings back the default string.
 * The digit check compares the resource id of the digit's background with the layout's own digit
 * table, so the expected value is computed from the wall clock at each check.
 */
package com.vivo.launcher.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoDreamClockTimeLayoutTest {

    private static int minuteOnes(Activity activity) {
        // Reads which drawable resource the minute2 view's background was created from, through
        // its Robolectric shadow.
        return shadowOf(activity.findViewById(R.id.minute2).getBackground()).getCreatedFromResId();
    }

    private static int expectedMinuteOnes() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Example: at minute 47, 47 % 10 = 7 picks index 7 of the layout's digit table.
        return VivoDreamClockTimeLayout.clockDigitDrawables[now.get(Calendar.MINUTE) % 10];
    }

    @Test
    public void flipsOnTheMinuteAndTakesTheEditedMood() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.com_vivo_launcher_widget_clock_layout);
        // One second of main-looper time lets posted work after inflation run before the first
        // digit is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(expectedMinuteOnes(), minuteOnes(activity));

        // A minute later the tick flips the minute digit to the new time.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(expectedMinuteOnes(), minuteOnes(activity));

        Intent mood = new Intent("action_edit_mood");
        mood.putExtra("_text", "Sunny mind");
        mood.putExtra("_color", VivoDreamClockTimeLayout.colorRed);
        activity.sendBroadcast(mood);
        ShadowLooper.idleMainLooper();
        TextView moodView = (TextView) activity.findViewById(R.id.mood);
        assertEquals("Sunny mind", moodView.getText().toString());
        assertEquals(VivoDreamClockTimeLayout.colorRed, moodView.getCurrentTextColor());
        // An empty text brings the default line back.
        activity.sendBroadcast(new Intent("action_edit_mood"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.dream_life), moodView.getText().toString());
    }
}
