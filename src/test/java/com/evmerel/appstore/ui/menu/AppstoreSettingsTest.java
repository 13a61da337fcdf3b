/*
 * Tests the store's settings screen under Robolectric. One test turns on update notices and sends
 * feedback through FeedBackActivity to the stub server. Another opens settings from the store's
 * options menu and checks its layout and a tap, and a third clears the cache folders. Preferences
 * are reached by their position on the preference screen, so reordering its items changes which
 * one each test clicks. Results are read from the AlarmManager shadow, toasts, the stub server's
 * record of requests and the files on disk.
 */
package com.evmerel.appstore.ui.menu;

import static com.evmerel.appstore.ui.AppStoreTest.tap;
import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import com.vivo.launcher.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Store settings: opened from the store, its list under its header; update notices schedule the checks; feedback reaches the server; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class AppstoreSettingsTest {
    @Test
    public void updateNoticesScheduleChecksAndFeedbackIsSent() throws Exception {
        stubs.StubServer.start();
        AppstoreSettings settings = Robolectric.buildActivity(AppstoreSettings.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING")).setChecked(true);
        // Idling the main looper runs any work posted by the change before the alarm manager is
        // read for a scheduled check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Position 7 on the screen is the feedback item; calling its click listener directly
        // starts FeedBackActivity.
        Preference feedback = settings.getPreferenceScreen().getPreference(7);
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent next = shadowOf(settings).getNextStartedActivity();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.feed_back_idea)).setText("Please add a dark theme");
        ((EditText) form.findViewById(R.id.feed_back_contact)).setText("me@example.org");
        form.findViewById(R.id.feed_back_commit).performClick();
        waitFor(form::isFinishing);

        assertEquals(form.getString(R.string.feed_back_success_msg), ShadowToast.getTextOfLatestToast());
        // The stub server keeps each request's parameters in order, so the last entry is the
        // feedback just sent.
        Map<String, String> sent = stubs.AppStoreHandler.RECEIVED.get(stubs.AppStoreHandler.RECEIVED.size() - 1);
        assertEquals("Please add a dark theme", sent.get("content"));
        assertEquals("me@example.org", sent.get("contact"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void fromTheStoreTheSettingsListShowsBelowItsHeaderAndTakesATap() throws Exception {
        stubs.StubServer.start();
        com.evmerel.appstore.ui.AppStoreTabActivity tabs = com.evmerel.appstore.ui.AppStoreTest.openStore();
        android.view.View decor = tabs.getWindow().getDecorView();
        // A menu key down then up opens the options menu, whose panel appears as a new window
        // after idling.
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The panel is not among the activity's views, so the window list is read from
        // WindowManagerGlobal by reflection; its last entry is the newest window.
        java.util.List<android.view.View> windows = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        android.view.View item = windows.get(windows.size() - 1).findViewById(android.R.id.title); // the menu's panel
        assertEquals(tabs.getString(R.string.menu_setting), ((android.widget.TextView) item).getText().toString());
        tap(item);
        AppstoreSettings settings = Robolectric.buildActivity(AppstoreSettings.class, shadowOf((android.app.Activity) tabs).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] header = new int[2];
        int[] list = new int[2];
        settings.findViewById(R.id.title).getLocationInWindow(header);
        settings.getListView().getLocationInWindow(list);
        // The list's top must lie at or below the header's bottom: with the header at y 50 and 60
        // pixels high, the list may start no higher than 110.
        assertTrue(list[1] >= header[1] + settings.findViewById(R.id.title).getHeight());
        assertTrue(settings.getListView().getChildCount() > 4);
        // One tap on that row stores true under the save-data key.
        tap(settings.getListView().getChildAt(1)); // "save data"
        assertTrue(AppstoreSettings.getAppPreferences(settings).getBoolean("com.evmerel.appstore.SAVE_FLOW_SETTING", false));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Creates one file in the store's cache folder and one in its apk folder on the mounted
        // external storage.
        java.io.File image = new java.io.File("/sdcard/.VivoAppStore/cache/logo.png");
        java.io.File apk = new java.io.File("/sdcard/.VivoAppStore/apk/com.example.note.apk");
        image.getParentFile().mkdirs();
        apk.getParentFile().mkdirs();
        assertTrue(image.createNewFile() && apk.createNewFile());
        AppstoreSettings settings = Robolectric.buildActivity(AppstoreSettings.class).setup().get();

        // Position 5 is clear cache; it is enabled before clearing, and waiting for it to turn
        // disabled marks the end of the clearing.
        Preference clear = settings.getPreferenceScreen().getPreference(5);
        assertTrue(clear.isEnabled());
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !clear.isEnabled());

        assertFalse(image.exists());
        assertFalse(apk.exists());
        assertFalse(clear.isEnabled());
    }
}
