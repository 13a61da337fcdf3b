/*
 * Runs the mood editor twice. The first instance starts with yellow selected; it takes padded text
 * and red, and on onRightClicked it stores the trimmed text and the colour in system settings,
 * broadcasts action_edit_mood with the text, and finishes. The second instance must reopen from
 * the stored values.
 */
package com.vivo.launcher.appwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoDreamClockMoodActivityTest {

    @Test
    public void savesTheMoodTextAndColourAndTellsTheClock() {
        VivoDreamClockMoodActivity activity = Robolectric.buildActivity(VivoDreamClockMoodActivity.class).setup().get();
        // its own title bar only, no window bar above it
        assertNull(activity.getActionBar());
        // Nothing stored yet: yellow is chosen.
        assertTrue(activity.findViewById(R.id.color_yellow).isSelected());
        ((EditText) activity.findViewById(R.id.mood)).setText("  Sunny mind ");
        activity.findViewById(R.id.color_red).performClick();
        // Choosing red clears yellow, so only one colour is selected at a time.
        assertFalse(activity.findViewById(R.id.color_yellow).isSelected());
        activity.onRightClicked();

        // Spaces at both ends are trimmed: "  Sunny mind " is stored as "Sunny mind".
        assertEquals("Sunny mind", Settings.System.getString(activity.getContentResolver(), "vivo_dream_clock_text"));
        // The default of 0 makes a missing setting fail, since it cannot equal the red value.
        assertEquals(android.graphics.Color.rgb(0xeb, 0x0c, 0x3b),
                Settings.System.getInt(activity.getContentResolver(), "vivo_dream_clock_text_color", 0));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The mood broadcast must be the last one sent.
        Intent mood = sent.get(sent.size() - 1);
        assertEquals("action_edit_mood", mood.getAction());
        assertEquals("Sunny mind", mood.getStringExtra("_text"));
        assertTrue(activity.isFinishing());

        // The editor opens again with the kept text and colour.
        VivoDreamClockMoodActivity again = Robolectric.buildActivity(VivoDreamClockMoodActivity.class).setup().get();
        assertEquals("Sunny mind", ((EditText) again.findViewById(R.id.mood)).getText().toString());
        assertTrue(again.findViewById(R.id.color_red).isSelected());
    }
}
