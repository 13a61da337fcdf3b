/*
 * Robolectric tests for the title bar VivoActivity gives its subclasses. TitledScreen sets its
 * content and then a title. The first test checks the title text, that the back button is shown,
 * and that clicking it finishes the activity. The second checks that a custom left listener
 * replaces that finishing and that the right button reports to its own listener.
 */
package com.vivo.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoActivityTest {

    /**
     * Public and static so Robolectric can create it without an outer instance.
     */
    public static class TitledScreen extends VivoActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView content = new TextView(this);
            content.setText("content");
            setContentView(content);
            // Called after setContentView; the tests then find the title bar views in this
            // activity.
            setTitleText("Themes");
        }
    }

    @Test
    public void showsItsTitleBarAndBackClosesIt() {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.title);
        assertEquals("Themes", title.getText().toString());
        assertTrue(title.isShown());
        View back = screen.findViewById(R.id.left_arrow_btn);
        assertTrue(back.isShown());

        // With no left listener set, back finishes the activity.
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leftListenerReplacesFinishingAndRightButtonReportsToItsListener() {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        View[] clicked = new View[2];
        screen.setLeftClickListener(v -> clicked[0] = v);
        screen.setRightText("Edit");
        screen.setRightClickListener(v -> clicked[1] = v);

        screen.findViewById(R.id.left_btn).performClick();
        // The click goes to left_btn, but the listener receives the left_layout view.
        assertEquals(screen.findViewById(R.id.left_layout), clicked[0]);
        // Setting a left listener stops the back click from finishing the activity.
        assertFalse(screen.isFinishing());
        View right = screen.findViewById(R.id.right_btn);
        assertTrue(right.isShown());
        right.performClick();
        assertEquals(right, clicked[1]);
    }
}
