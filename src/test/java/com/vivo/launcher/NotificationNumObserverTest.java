/*
 * Checks that the launcher's all-apps icons show badge counts taken from the call log, from the
 * "sms" provider and from a count broadcast. The test registers one in-memory Store under both
 * authorities, installs two launchable activities and starts the Launcher. It then inserts rows
 * and polls the view tree through await, which walks it with badge, until the expected text
 * appears or time runs out. Each Launcher the test builds goes into launchers, so the @After
 * method can wait for that Launcher's background loading before the next test starts.
 */
package com.vivo.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class NotificationNumObserverTest {
    /**
     * Every Launcher a test builds must be added here, because letTheLoadersFinish only waits on
     * the ones in this list.
     */
    private final java.util.List<Launcher> launchers = new java.util.ArrayList<>();

    /** The model's loader thread and the scene's theme loading outlive a test (LauncherTest). */
    @After
    public void letTheLoadersFinish() throws InterruptedException {
        LauncherTest.letTheLoadersFinish(launchers);
    }

    /** The phone's call log and message store: one table per last path segment (calls, inbox). */
    public static class Store extends ContentProvider {
        /**
         * A database created with a null path lives in memory only, so its tables exist just as
         * long as this Store instance and are shared by both authorities it is registered under.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
            db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getLastPathSegment(), null, values);
            // Content observers on this URI learn of the new row only through this notification.
            // The method returns the given URI, not one carrying the new row id.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Delete and update change nothing and report zero rows; the test only inserts.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private static void install(Application app, ComponentName component) {
        // Adds the activity together with a MAIN/LAUNCHER filter, so a package manager query for
        // launcher activities resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, main);
    }

    /**
     * Depth-first search, in child order, for the first ShortcutIcon whose tag's intent targets
     * component. It returns the badge text when notificationView is visible, "" when the badge is
     * hidden and null when no such icon exists below group, so "" and null tell a hidden badge
     * from a missing icon.
     */
    private static String badge(ViewGroup group, ComponentName component) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShortcutIcon && child.getTag() instanceof ShortcutInfo && ((ShortcutInfo) child.getTag()).intent != null
                    && component.equals(((ShortcutInfo) child.getTag()).intent.getComponent())) {
                ShortcutIcon icon = (ShortcutIcon) child;
                return icon.notificationView.getVisibility() == View.VISIBLE ? icon.notificationView.getText().toString() : "";
            } else if (child instanceof ViewGroup) {
                // A null from a subtree only means the icon is not in that subtree, so the search
                // goes on with the later siblings.
                String found = badge((ViewGroup) child, component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The badge of the app's icon once it is as expected, or as it is after three seconds. */
    private static String await(ViewGroup allApps, ComponentName component, String expected) throws InterruptedException {
        String badge = badge(allApps, component);
        // Up to 120 rounds, each of 25 ms real sleep plus 100 ms of main-looper time: 120 × 25 ms
        // is about 3 s of wall clock and 12 s of looper time. The sleep lets background threads
        // run, and idleFor runs the main-thread work they post. Objects.equals also copes with a
        // null badge while the icon is not yet there.
        for (int i = 0; i < 120 && !java.util.Objects.equals(expected, badge); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            badge = badge(allApps, component);
        }
        return badge;
    }

    @Test
    public void missedCallsUnreadMessagesAndTheCountBroadcastShowOnTheIcons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName dialer = new ComponentName("com.android.contacts", "com.android.contacts.TwelveKeyDialer");
        ComponentName messages = new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList");
        install(app, dialer);
        install(app, messages);
        Store store = new Store();
        store.attachInfo(app, null);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, store);
        ShadowContentResolver.registerProviderInternal("sms", store);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launchers.add(launcher);
        ViewGroup allApps = launcher.getAllAppsLayer();
        // Before any rows exist, the dialer icon must be present with a hidden badge; this also
        // holds the test until the first load has placed the icons.
        assertEquals("", await(allApps, dialer, ""));

        ContentValues missed = new ContentValues();
        // The test inserts two call rows of type MISSED_TYPE with new=1 and one inbox row with
        // read=0, and expects badges of "2" on the dialer and "1" on messages.
        missed.put("type", CallLog.Calls.MISSED_TYPE);
        missed.put("new", 1);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        ContentValues unread = new ContentValues();
        unread.put("read", 0);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), unread);
        assertEquals("2", await(allApps, dialer, "2"));
        assertEquals("1", await(allApps, messages, "1"));

        // The broadcast names the app by the key "mms" with a count of 7, and the messages badge
        // is expected to change from the 1 counted from the inbox to 7.
        app.sendBroadcast(new Intent("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                .putExtra("vivo.launcher.app_key", "mms").putExtra("vivo.launcher.noti_num", 7));
        assertEquals("7", await(allApps, messages, "7"));
    }
}
