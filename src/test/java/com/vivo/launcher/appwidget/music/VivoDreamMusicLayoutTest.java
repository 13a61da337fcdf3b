/*
 * Registers a stub media player's controller with the shadow MediaSessionManager, then inflates
 * the music widget layout, so the session exists when the layout is created. The test checks
 * title, artist and cover, then taps play, pause and next. After each tap it checks which button
 * is visible and that the title, artist and cover follow the second track. Native graphics mode
 * makes bitmaps hold real pixels, so getPixel returns drawn colours.
 */
package com.vivo.launcher.appwidget.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.MediaSessionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VivoDreamMusicLayoutTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        // The faces take one tap each half second.
        Thread.sleep(550);
        // The 550 ms real sleep is just over the half second between taps. After the click, one
        // second of looper time lets the controller's callbacks reach the views.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void showsTitleAndCoverAndFollowsPlayPauseAndNext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSessionManager sessions = (MediaSessionManager) activity.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Must come before setContentView, so the controller is already registered when the layout
        // is inflated.
        shadowOf(sessions).addController(new stubs.StubMediaPlayer(activity).getController());
        activity.setContentView(R.layout.com_vivo_launcher_widget_music_layout);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("Morning Tide", text(activity, R.id.song_name));
        assertEquals("Harbour Lights", text(activity, R.id.artist));
        // The cover is the player's orange square under the CD mask, not the default cover.
        Bitmap cover = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cd1)).getDrawable()).getBitmap();
        // The pixel is sampled at a quarter of the width and half the height. For example, on a
        // 200x200 cover that is (50, 100).
        assertEquals(android.graphics.Color.parseColor("#d9822b"), cover.getPixel(cover.getWidth() / 4, cover.getHeight() / 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        tap(activity, R.id.btn_play);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        tap(activity, R.id.btn_pause);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        tap(activity, R.id.btn_next);
        assertEquals("Paper Kites", text(activity, R.id.song_name));
        // The second track shows the unknown_artist string in place of an artist name.
        assertEquals(activity.getString(R.string.unknown_artist), text(activity, R.id.artist));
        Bitmap next = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cd1)).getDrawable()).getBitmap();
        // Only checks that the colour at the same sampling point has changed, not which colour the
        // next cover has.
        assertNotEquals(cover.getPixel(cover.getWidth() / 4, cover.getHeight() / 2), next.getPixel(next.getWidth() / 4, next.getHeight() / 2));
    }
}
