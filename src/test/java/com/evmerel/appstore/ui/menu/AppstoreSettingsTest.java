package com.evmerel.appstore.ui.menu;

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

/** Store settings: turning on update notices schedules the checks; feedback reaches the server; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class AppstoreSettingsTest {
    @Test
    public void updateNoticesScheduleChecksAndFeedbackIsSent() throws Exception {
        stubs.StubServer.start();
        AppstoreSettings settings = Robolectric.buildActivity(AppstoreSettings.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING")).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        Preference feedback = settings.getPreferenceScreen().getPreference(7);
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent next = shadowOf(settings).getNextStartedActivity();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.feed_back_idea)).setText("Please add a dark theme");
        ((EditText) form.findViewById(R.id.feed_back_contact)).setText("me@example.org");
        form.findViewById(R.id.feed_back_commit).performClick();
        waitFor(form::isFinishing);

        assertEquals(form.getString(R.string.feed_back_success_msg), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = stubs.AppStoreHandler.RECEIVED.get(stubs.AppStoreHandler.RECEIVED.size() - 1);
        assertEquals("Please add a dark theme", sent.get("content"));
        assertEquals("me@example.org", sent.get("contact"));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File image = new java.io.File("/sdcard/.VivoAppStore/cache/logo.png");
        java.io.File apk = new java.io.File("/sdcard/.VivoAppStore/apk/com.example.note.apk");
        image.getParentFile().mkdirs();
        apk.getParentFile().mkdirs();
        assertTrue(image.createNewFile() && apk.createNewFile());
        AppstoreSettings settings = Robolectric.buildActivity(AppstoreSettings.class).setup().get();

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
