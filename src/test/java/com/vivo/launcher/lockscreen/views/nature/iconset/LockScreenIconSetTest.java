/*
 * Robolectric tests of the portrait editor LockScreenIconSet. One test picks a portrait from the
 * gallery, enters a name, a signature and a colour, saves, and then builds the lock screen's
 * content through ViewFactory to check that all of them appear there. The other recreates the
 * editor while the camera is open and delivers the photo result to the new instance. Loading and
 * saving that finish later are awaited through waitFor, which polls and idles the main looper.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import static com.vivo.launcher.theme.ThemeCard.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.common.LockScreenSettings;
import com.vivo.launcher.lockscreen.common.ViewFactory;
import com.vivo.launcher.lockscreen.views.GifView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenIconSetTest {

    /**
     * Calls done up to 200 times, sleeping 10 ms and idling the main looper between calls (about 2
     * s); on timeout it returns quietly, leaving the failure to the caller's assertions, and an
     * exception thrown by done ends the wait.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void galleryPortraitNameAndSignatureShowOnTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenIconSet editor = Robolectric.buildActivity(LockScreenIconSet.class).setup().get();
        // Waits until the head icon view holds its first bitmap before the portrait is changed.
        waitFor(() -> ReflectionHelpers.getField(editor.headIconView, "bitmap") != null);

        // Head portrait from the gallery: the picker's cropped bitmap comes back as "data".
        editor.findViewById(R.id.head_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the source dialog starts a GET_CONTENT pick for a result.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
        // A 110x110 solid blue photo; the lock screen later reads its centre pixel (55, 55) and
        // expects exactly blue.
        Bitmap photo = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        ((EditText) editor.findViewById(R.id.name)).setText("Alice");
        ((EditText) editor.findViewById(R.id.input_signature)).setText("Hello there");
        editor.findViewById(R.id.color_3).performClick();
        // Saves through the right title button; waitFor then idles until the editor finishes.
        editor.onRightClicked();
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("com.vivo.launcher.lockscreen.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A custom portrait leaves the launcher id setting at -1 rather than a built-in index.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), "lock_screen_nature_icon_launcher_id", 0));
        // The photo must have been saved to the path LockScreenSettings gives.
        assertTrue(new File(LockScreenSettings.getIconPath(app)).exists());

        // The lock screen's content, made as the lock screen makes it.
        Activity lock = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the view ViewFactory makes, so the check covers the content
        // without MainActivity or the lock service.
        View root = ViewFactory.getInstance().createView(lock);
        lock.setContentView(root);
        waitFor(() -> findText(root, "Hello there") != null);
        assertNotNull(findText(root, "Alice"));
        // Colour option 3, the one clicked in the editor, parsed from its string form, must be the
        // signature's text colour.
        assertEquals(Color.parseColor(IconSetOptions.colorAt(3)), findText(root, "Hello there").getCurrentTextColor());
        // ThemeCard's find locates the GifView in the tree, and its private bitmap field holds the
        // portrait shown.
        Bitmap shown = ReflectionHelpers.getField(find(root, GifView.class), "bitmap");
        assertEquals(Color.BLUE, shown.getPixel(55, 55));
    }

    /** The editor is made anew while the camera is open (as after the system reclaimed it); the photo's return does not crash it. */
    @Test
    public void aPhotoTakenWhileTheEditorWasMadeAnewReturnsToItWithoutACrash() throws Exception {
        ActivityController<LockScreenIconSet> controller = Robolectric.buildActivity(LockScreenIconSet.class).setup();
        LockScreenIconSet editor = controller.get();
        editor.findViewById(R.id.head_icon).performClick();
        // Item 1 of the same dialog starts the camera as IMAGE_CAPTURE.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());

        // recreate destroys the editor and builds a new instance from saved state; the capture
        // result then reaches that new instance with a null data intent.
        LockScreenIconSet again = controller.recreate().get();
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor must survive the result: it is not finishing and its views are still there.
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.head_icon));
    }

    /**
     * Same search as the lock screen test's find: pre-order, children in index order, returning
     * the first TextView whose text equals text exactly, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
