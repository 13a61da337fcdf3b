/*
 * Robolectric tests that drive the lock screen the way the system does. setUp clears three cached
 * singletons and writes an applied style, and each test then turns the screen off through
 * LockService, builds MainActivity from the intent the service started, and inspects or touches
 * its views. applyStyle writes the skin directory, the style id setting and the lock picture
 * before the service runs, so a screen-off picks up whatever was applied last. Work that finishes
 * later is awaited by loops that sleep briefly and idle the main looper; each loop is capped by a
 * count of rounds and never fails by itself.
 */
package com.vivo.launcher.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.common.ChargeManager;
import com.vivo.launcher.lockscreen.service.LockService;
import com.vivo.launcher.lockscreen.service.LockSoundManager;
import com.vivo.launcher.lockscreen.views.CustomView;
import com.vivo.launcher.lockscreen.views.nature.NatureResources;
import com.vivo.launcher.lockscreen.views.nature.iconset.LockScreenIconSet;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Drawn natively, as the start command draws it: the clock's fonts come from the machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    private Application app;
    /**
     * Kept so a test can pause, stop and destroy the lock screen before showing another; each call
     * to lockScreenAfterScreenOff replaces it.
     */
    private ActivityController<MainActivity> lockScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The three managers keep their instance in a static field that outlives a test; nulling
        // the fields makes the next lookup build new ones against this test's application, so
        // sounds or pictures from an earlier test do not carry over.
        ReflectionHelpers.setStaticField(LockSoundManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockScreenManager.class, "sInstance", null);
        // The first test's checks for red signature text, a green portrait and a magenta picture
        // all trace back to the values passed here.
        applyStyle("12", "<skin><head_protrait>nature</head_protrait>"
                + "<head_signature color=\"#ff0000\" font=\"\">From the skin</head_signature></skin>", Color.MAGENTA);
    }

    /**
     * The applied unlock style and lock picture as mix & match leaves them: the skin unzipped into
     * its lock-screen directory (here with its own first portrait), the style's id in the settings
     * and the picture written by the lock picture manager.
     */
    private void applyStyle(String zipId, String skinXml, int pictureColor) throws Exception {
        File skin = new File("/data/data/com.vivo.launcher/files/lockscreen/");
        skin.mkdirs();
        // Emptying the directory first keeps files from an earlier call out of the new skin; only
        // entries directly inside are deleted.
        for (File old : skin.listFiles()) {
            old.delete();
        }
        // An 8x8 solid green PNG is written as the skin's first portrait; PNG is lossless, so the
        // first test can expect exactly Color.GREEN at pixel (0, 0).
        Bitmap portrait = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(skin, "head_item_0.png"))) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileWriter out = new FileWriter(new File(skin, "skin.xml"))) {
            out.write(skinXml);
        }
        Settings.System.putString(app.getContentResolver(), "diy_lock_screen_zip_id", zipId);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(pictureColor);
        LockScreenManager.getInstance(app).setLock(picture);
    }

    /**
     * Reads the centre pixel (4, 4) of the 8x8 picture and compares red, green and blue each with
     * a tolerance of 8, so a small shift from decoding or scaling still passes; alpha is not
     * compared, and a drawable that is not a BitmapDrawable makes the cast throw.
     */
    private static void assertPicture(Activity activity, int color) {
        ImageView picture = activity.findViewById(R.id.lock_picture);
        int shown = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(4, 4);
        assertEquals(Color.red(color), Color.red(shown), 8);
        assertEquals(Color.green(color), Color.green(shown), 8);
        assertEquals(Color.blue(color), Color.blue(shown), 8);
    }

    /** Screen-off through the lock service, as the system would do it. */
    private Activity lockScreenAfterScreenOff() throws InterruptedException {
        return lockScreenAfterScreenOff("From the skin");
    }

    /**
     * Creates the service, broadcasts screen-off and idles so the service's receiver starts the
     * lock activity, then builds MainActivity from that same intent. The loop idles up to 250
     * rounds of 20 ms, about 5 s, until a TextView showing shownSignature appears; on timeout it
     * returns anyway and leaves the failure to the caller's assertions.
     */
    private Activity lockScreenAfterScreenOff(String shownSignature) throws InterruptedException {
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        lockScreen = Robolectric.buildActivity(MainActivity.class, shown).setup();
        Activity activity = lockScreen.get();
        for (int i = 0; i < 250 && find(activity.getWindow().getDecorView(), shownSignature) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Depth-first search that checks a view before its children and the children in index order,
     * returning the first TextView whose text equals text exactly, or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsTimeDatePictureAndUnlockStyle() throws Exception {
        Activity activity = lockScreenAfterScreenOff();
        View widget = ((CustomView) activity.findViewById(R.id.lock_widget)).getView();
        // The background of the item with tag 0 becomes a BitmapDrawable once loaded, and the
        // pixel check on it further down depends on this wait.
        for (int i = 0; i < 250 && !(widget.findViewWithTag(0).getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(20); // the style's pictures load on their own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Renders the whole decor view at its laid-out size and saves it under target/ so the
        // result can be looked at; nothing below reads the file.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewGroup time = activity.findViewById(R.id.lock_time);
        assertNotNull(time.getChildAt(3).getBackground());
        // Formats today's date with the app's own date_string pattern and expects exactly that
        // text somewhere inside lock_date.
        String date = DateFormat.format(app.getString(R.string.date_string), new Date()).toString();
        assertNotNull(find(activity.findViewById(R.id.lock_date), date));
        assertPicture(activity, Color.MAGENTA);

        TextView signature = find(root, "From the skin");
        assertNotNull(signature);
        // The skin's #ff0000 attribute must come through as exactly Color.RED.
        assertEquals(Color.RED, signature.getCurrentTextColor());
        Bitmap item = ((BitmapDrawable) widget.findViewWithTag(0).getBackground()).getBitmap();
        // An exact match at (0, 0) shows that the item displays the green head_item_0.png the skin
        // provided.
        assertEquals(Color.GREEN, item.getPixel(0, 0));
    }

    @Test
    public void aStyleAndPictureAppliedWhileUnlockedShowAtTheNextScreenOff() throws Exception {
        lockScreenAfterScreenOff();
        // Taking the first lock screen down makes the second screen-off build a fresh activity.
        lockScreen.pause().stop().destroy();
        // Style 13 sets a blue signature and a yellow picture; the second screen-off waits for
        // this signature's text, so the checks below see the newly applied style.
        applyStyle("13", "<skin><head_signature color=\"#0000ff\">From style 13</head_signature></skin>", Color.YELLOW);
        Activity activity = lockScreenAfterScreenOff("From style 13");
        assertEquals(Color.BLUE, find(activity.getWindow().getDecorView(), "From style 13").getCurrentTextColor());
        assertPicture(activity, Color.YELLOW);
    }

    @Test
    public void theTurnedPortraitOffersBuiltInPortraitsAndTheEditor() throws Exception {
        Activity activity = lockScreenAfterScreenOff();
        View widget = ((CustomView) activity.findViewById(R.id.lock_widget)).getView();
        // The portrait is the first child of the widget's first child; clicking it opens the
        // choice, and tag 2 picks the built-in icon at index 2.
        View portrait = ((ViewGroup) ((ViewGroup) widget).getChildAt(0)).getChildAt(0);
        portrait.performClick();
        widget.findViewWithTag(2).performClick();
        // Polls the setting for up to 100 rounds of 10 ms without idling the looper; the assertion
        // after it fails if the value never becomes 2.
        for (int i = 0; i < 100 && Settings.System.getInt(app.getContentResolver(), "lock_screen_nature_icon_launcher_id", 0) != 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, Settings.System.getInt(app.getContentResolver(), "lock_screen_nature_icon_launcher_id", 0));
        assertTrue(portrait.isShown());
        // Compares the centre pixel of the portrait's private bitmap with the centre of
        // NatureResources.itemIcons[2] decoded directly.
        Bitmap shown = ReflectionHelpers.getField(portrait, "bitmap");
        Bitmap builtIn = BitmapFactory.decodeResource(app.getResources(), NatureResources.itemIcons[2]);
        assertEquals(builtIn.getPixel(builtIn.getWidth() / 2, builtIn.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        portrait.performClick();
        // The last choice, at index itemIcons.length - 1, starts the portrait editor
        // LockScreenIconSet instead of picking an icon.
        widget.findViewWithTag(NatureResources.itemIcons.length - 1).performClick();
        assertEquals(LockScreenIconSet.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags at about 1 px/ms at most for the short drag: the lock screen times it by the clock. */
    private static void drag(View view, int... ys) throws InterruptedException {
        // Event times are down + i * 40 ms, and the real 30 ms sleep keeps the clock close to
        // them; the first y is the down, the last is the up and the rest are moves, so ys needs at
        // least two values. Idling for a second lets any settling animation finish.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 40, action, 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragUpUnlocksWithTheUnlockSound() throws Exception {
        Activity activity = lockScreenAfterScreenOff();
        View dragView = activity.findViewById(R.id.drag_view);
        int bottom = dragView.getHeight() - 10;

        // Short drag: 40 px upward at 20 px per 40 ms (0.5 px/ms), with the up at the last move's
        // position; the screen must stay and its content return to translation 0.
        drag(dragView, bottom, bottom - 20, bottom - 40, bottom - 40);
        assertFalse(activity.isFinishing());
        assertEquals(0f, ((ViewGroup) dragView).getChildAt(0).getTranslationY(), 0f);

        // Long drag: 300 px upward at 100 px per 40 ms (2.5 px/ms); this must finish the activity
        // and play the unlock sound through the sound manager's pool.
        drag(dragView, bottom, bottom - 100, bottom - 200, bottom - 300, bottom - 300);
        assertTrue(activity.isFinishing());
        SoundPool pool = ReflectionHelpers.getField(LockSoundManager.getInstance(app), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.unlock));
    }

    @Test
    public void dragUpWithTheSoundTurnedOffUnlocksSilently() throws Exception {
        Activity activity = lockScreenAfterScreenOff();
        // Sounds are turned off only after the lock screen is shown, so the lock sound from
        // screen-off has already played while the unlock must stay silent.
        Settings.System.putInt(app.getContentResolver(), "enable_unlock_sound", 0);
        View dragView = activity.findViewById(R.id.drag_view);
        int bottom = dragView.getHeight() - 10;
        drag(dragView, bottom, bottom - 100, bottom - 200, bottom - 300, bottom - 300);
        assertTrue(activity.isFinishing());
        SoundPool pool = ReflectionHelpers.getField(LockSoundManager.getInstance(app), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.lock));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.unlock));
    }
}
