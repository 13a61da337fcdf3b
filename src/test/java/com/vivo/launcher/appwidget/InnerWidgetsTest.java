package com.vivo.launcher.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.session.MediaSessionManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.appwidget.clock.VivoDreamClockMoodActivity;
import com.vivo.launcher.appwidget.photoframe.PhotoFrameContract;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncher;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.classic.Workspace;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.CustomWidgetInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The widget tab's widgets on the classic pages: each preconfig entry's layout in its host, its
 * callback view told when it is made (the frame loads its stored photo, the switcher follows the
 * radios) and when it is deleted; it plays only while its page is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InnerWidgetsTest {

    @Test
    public void eachPreconfigWidgetIsHostedOnThePageMadeAndDeleted() throws Exception {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        Activity activity = classic.getActivity();
        // A stored photo for the frame with inner widget id 106, shown as stored (no frame).
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues row = new ContentValues();
        row.put("appWidgetId", 106);
        row.put("framePosotion", -1);
        row.put("frameId", -1);
        row.put("photoBlob", png.toByteArray());
        activity.getContentResolver().insert(PhotoFrameContract.CONTENT_URI, row);

        HashMap<String, CustomWidgetInfo> infos = new HashMap<>();
        HashMap<String, View> roots = new HashMap<>();
        long page = -1;
        for (Object value : LauncherPreconfigParser.getOrderWidgetMap().values()) {
            CustomWidgetInfo info = new CustomWidgetInfo((AppItemInfo) value);
            // All on the current page, one over the other, as the loader binds saved widgets.
            if (page == -1) {
                assertTrue(classic.canPlaceWidget(info, false));
                page = info.screen;
            }
            info.innerWidgetId = 100 + ((AppItemInfo) value).order;
            info.screen = page;
            info.cellX = 0;
            info.cellY = 0;
            classic.bindCustomWidget(info);
            infos.put(info.key, info);
            roots.put(info.key, ((ViewGroup) ClassicLauncher.getInstance().getWidgetView(activity, info.innerWidgetId)).getChildAt(0));
        }
        assertEquals(6, roots.size());
        assertTrue(roots.get("inner_appwidget_music").findViewById(R.id.song_name) != null);

        // The photo frame loads its stored photo once its view is made.
        View photo = roots.get("inner_appwidget_photo_frame1").findViewById(R.id.photo);
        Bitmap shown = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 250 && shown.getPixel(150, 200) != Color.RED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            photo.layout(0, 0, 300, 400);
            photo.draw(new Canvas(shown));
        }
        assertEquals(Color.RED, shown.getPixel(150, 200));
        assertTrue(roots.get("inner_appwidget_clock").findViewById(R.id.minute2).getBackground() != null);

        // The switcher follows the radio broadcasts from its creation to its deletion.
        View switcher = roots.get("inner_appwidget_switcher");
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.switcher_wifi_on_holo, shadowOf(((ImageView) switcher.findViewById(R.id.img_wifi)).getDrawable()).getCreatedFromResId());
        classic.removeInnerWidget(null, infos.get("inner_appwidget_switcher"));
        classic.removeInnerWidget(null, infos.get("inner_appwidget_photo_frame1"));
        wifi.setWifiEnabled(false);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertNotEquals(R.drawable.switcher_wifi_off_holo, shadowOf(((ImageView) switcher.findViewById(R.id.img_wifi)).getDrawable()).getCreatedFromResId());
        // Deleting the frame drops its stored photo.
        assertEquals(0, activity.getContentResolver().query(PhotoFrameContract.CONTENT_URI, null, null, null, null).getCount());
    }

    /** The player moves to its next song; returns how far the title had slid out when it changed. */
    private static float nextSongSlide(Activity activity, TextView title) {
        float[] slid = {-1f};
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                slid[0] = title.getTranslationX();
            }
        };
        title.addTextChangedListener(watcher);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        ShadowLooper.idleMainLooper();
        title.removeTextChangedListener(watcher);
        return slid[0];
    }

    @Test
    public void musicSlidesItsTitleOnlyWhileItsPageIsShown() throws Exception {
        MediaSessionManager sessions = (MediaSessionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.MEDIA_SESSION_SERVICE);
        shadowOf(sessions).addController(new stubs.StubMediaPlayer(RuntimeEnvironment.getApplication()).getController());
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        Activity activity = classic.getActivity();
        Workspace workspace = classic.getWorkspace();
        CustomWidgetInfo info = new CustomWidgetInfo((AppItemInfo) LauncherPreconfigParser.getOrderWidgetMap().get("inner_appwidget_music"));
        info.innerWidgetId = 103;
        info.screen = workspace.addEmptyScreen().screenId;
        info.cellX = 0;
        info.cellY = 0;
        classic.bindCustomWidget(info);
        TextView title = (TextView) ClassicLauncher.getInstance().getWidgetView(activity, 103).findViewById(R.id.song_name);
        ShadowLooper.idleMainLooper();
        assertEquals("Morning Tide", title.getText().toString());

        // Page 0 shown: the next song's title is set where it stands.
        assertEquals(0f, nextSongSlide(activity, title), 0f);
        assertEquals("Paper Kites", title.getText().toString());
        // Its page shown: the old title slides 80 px out before the next one is set.
        workspace.snapToScreen(1);
        ShadowLooper.idleMainLooper();
        assertEquals(80f, nextSongSlide(activity, title), 0f);
        assertEquals("Slow Lanterns", title.getText().toString());
        // Back on page 0 it no longer slides.
        workspace.snapToScreen(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, nextSongSlide(activity, title), 0f);
    }

    /** The widget tab's clock entry is tapped onto the page and MENU closes the menu: the clock's mood line. */
    private static View clockMood(ClassicLauncherFragment classic) {
        ClassicLauncherFragmentTest.openMenu(classic, "Widgets");
        ViewGroup[] items = new ViewGroup[1];
        ClassicLauncherFragmentTest.waitFor(() -> (items[0] = (ViewGroup) classic.getView().findViewById(R.id.menu_items_view)) != null
                && items[0].getChildCount() > 1);
        ClassicLauncherFragmentTest.tap(items[0].getChildAt(0));
        ClassicLauncherFragmentTest.pressMenu(classic);
        View home = classic.getView().getRootView();
        View[] mood = new View[1];
        ClassicLauncherFragmentTest.waitFor(() -> (mood[0] = ClassicLauncherFragmentTest.findText(home, "Dream life")) != null);
        return mood[0];
    }

    /** A tap on the clock's mood line opens its editor, whose field's text is taken out by the keys. */
    private static Activity moodEditorEmptied(View mood) {
        ClassicLauncherFragmentTest.tap(mood);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(VivoDreamClockMoodActivity.class, open).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.mood);
        // The field opens with the clock's text; a tap focuses it, and the keys go to it.
        ClassicLauncherFragmentTest.tap(field);
        assertEquals(((TextView) mood).getText().toString(), field.getText().toString());
        View keys = editor.getWindow().getDecorView();
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
        for (int i = field.length(); i > 0; i--) {
            keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        return editor;
    }

    @Test
    public void theClocksMoodIsTypedInItsEditorAndShowsOnTheClock() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        View home = classic.getView().getRootView();
        View mood = clockMood(classic);
        Activity editor = moodEditorEmptied(mood);
        View keys = editor.getWindow().getDecorView();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Calm sea".toCharArray())) {
            keys.dispatchKeyEvent(key);
        }
        ClassicLauncherFragmentTest.tap(editor.findViewById(R.id.right_btn));

        assertEquals("Calm sea", Settings.System.getString(editor.getContentResolver(), "vivo_dream_clock_text"));
        ShadowLooper.idleMainLooper();
        assertEquals(mood, ClassicLauncherFragmentTest.findText(home, "Calm sea"));
    }

    @Test
    public void aTapOnTheMoodFieldPlacesTheCaretAlsoWhenItHoldsLessThanTwoLetters() {
        View mood = clockMood(ClassicLauncherFragmentTest.startClassic(1));
        Activity editor = moodEditorEmptied(mood);
        EditText field = (EditText) editor.findViewById(R.id.mood);
        // the emptied field is tapped again, and a one-letter mood is typed and saved
        ClassicLauncherFragmentTest.tap(field);
        assertEquals(0, field.getSelectionStart());
        editor.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        ClassicLauncherFragmentTest.tap(editor.findViewById(R.id.right_btn));
        ShadowLooper.idleMainLooper();
        assertEquals("a", ((TextView) mood).getText().toString());
        // opened again, the field holds the letter and takes a tap
        moodEditorEmptied(mood);
    }
}
