/*
 * Robolectric tests for VivoAlertDialog. They check that the title, message and button texts reach
 * their views, that a button never set stays hidden, and that a click closes the dialog only when
 * the button has no listener. They also check that the check row toggles both the dialog's checked
 * state and the image's selection.
 */
package com.vivo.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoAlertDialogTest {

    @Test
    public void showsTitleMessageAndTwoButtonsAndReportsThePressedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoAlertDialog dialog = new VivoAlertDialog(activity);
        dialog.setTitle("Delete");
        dialog.setMessage("Delete this style?");
        View[] pressed = new View[1];
        dialog.setPositiveButton("OK", v -> pressed[0] = v);
        // A null listener, so clicking this button should close the dialog.
        dialog.setSecondButton("Cancel", null);
        dialog.show();
        // Runs the work posted by show() before the views are looked up.
        ShadowLooper.idleMainLooper();

        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Delete this style?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.button1);
        Button cancel = (Button) dialog.findViewById(R.id.button2);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("Cancel", cancel.getText().toString());
        // button3 was never given text or a listener, so it stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.button3).getVisibility());

        // A button with a listener reports to it and leaves closing to the listener.
        ok.performClick();
        assertSame(ok, pressed[0]);
        assertTrue(dialog.isShowing());
        // A button without a listener closes the dialog.
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkRowTogglesOnlyOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoAlertDialog dialog = new VivoAlertDialog(activity);
        // The check message is set before show(), and the row is looked up only after it.
        dialog.setCheckMessage("Do not ask again");
        dialog.show();
        View row = dialog.findViewById(R.id.check_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertTrue(dialog.isChecked());
        // The image's selected state mirrors isChecked().
        assertTrue(dialog.findViewById(R.id.checkimg).isSelected());
        row.performClick();
        assertFalse(dialog.isChecked());
    }
}
