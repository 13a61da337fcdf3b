package com.vivo.launcher.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the theme centre's tests share: an empty SD card, waiting on the main looper, views and broadcasts. */
public final class ThemeCard {
    private ThemeCard() {
    }

    /**
     * An empty card under the theme root the program names. Its theme paths are constants taken from the card
     * when their class loads, as on a device, while Robolectric gives each test another card: a test that ran
     * before may have fixed them.
     */
    public static void mount(String themeRoot) {
        File card = new File(themeRoot).getParentFile();
        deleteTree(card);
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A finger's tap on the middle of the view, handed to its window's root as the screen hands it. */
    public static void tap(View view) throws Exception {
        com.vivo.launcher.classic.ClassicLauncherFragmentTest.tap(view);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last activity started of this class, or null (a tab host starts its tabs' activities too). */
    public static Intent started(Application app, Class<?> type) {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = type.getName().equals(next.getComponent().getClassName()) ? next : last;
        }
        return last;
    }

    /** The last broadcast sent with this action, or null. */
    public static Intent broadcast(Application app, String action) {
        Intent last = null;
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
