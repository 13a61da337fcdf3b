/*
 * Starts the classic home screen with one app, places a photo frame from the preconfigured widget
 * list and follows the settings activity the placement starts. Each test plays a picker result
 * into that activity through its shadow. It then checks the row stored under PhotoFrameContract
 * for the frame's inner widget id and what the frame view draws. A result may carry a cropped
 * bitmap in the "data" extra, or only an image URI whose bytes the shadow content resolver serves.
 * The drawn picture is polled because it may appear only after several looper rounds.
 */
package com.vivo.launcher.appwidget.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncher;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.CustomWidgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A photo frame placed on the classic pages: its settings screen opens the cropping picker, keeps
 * the crop through the frame provider, and the frame shows it; a tap on the frame picks again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWidgetConfigureTest {

    @Test
    public void picksACropStoresItAndTheFrameShowsIt() throws Exception {
        // startClassic(1) installs one app and waits until the workspace has loaded, so there is a
        // page to place the frame on.
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        CustomWidgetInfo info = placeFrame(classic);

        // Placed, the frame opens its settings, which open the cropping picker.
        Activity configure = Robolectric.buildActivity(PhotoWidgetConfigure.class,
                shadowOf(classic.getActivity()).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(configure).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("true", pick.getStringExtra("crop"));
        // The crop is sized from the picker's own outputX and outputY extras, so it has the size
        // the settings screen asked for.
        Bitmap crop = Bitmap.createBitmap(pick.getIntExtra("outputX", 0), pick.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.RED);
        shadowOf(configure).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")).putExtra("data", crop));
        // A successful result finishes the settings screen.
        assertTrue(configure.isFinishing());
        try (Cursor row = configure.getContentResolver().query(PhotoFrameContract.CONTENT_URI,
                new String[] {"imageUri", "frameId"}, "appWidgetId=" + info.innerWidgetId, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("content://media/external/images/media/7", row.getString(0));
            // With the image, the row stores frame1_gallery as the frame.
            assertEquals(R.drawable.frame1_gallery, row.getInt(1));
        }

        // The frame draws the crop inside its window.
        PhotoWidgetView frame = (PhotoWidgetView) ClassicLauncher.getInstance()
                .getWidgetView(configure, info.innerWidgetId).findViewById(R.id.photo);
        assertShows(frame, Color.RED);

        // A tap on the frame picks again; a picker that does not crop returns only the image.
        frame.performClick();
        // The tap's intent is read from the application's shadow, not the launcher activity's,
        // because that is where the next started activity is recorded.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        configure = Robolectric.buildActivity(PhotoWidgetConfigure.class, again).setup().get();
        pick = shadowOf(configure).getNextStartedActivityForResult().intent;
        // The repeat picker is handed the stored image URI as its data.
        assertEquals("content://media/external/images/media/7", pick.getDataString());
        returnBlueImage(configure, pick, Uri.parse("content://media/external/images/media/8"));
        assertShows(frame, Color.BLUE);
    }

    @Test
    public void anImagePickedWhileTheSettingsScreenWasRecreatedIsStoredAndShown() throws Exception {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        CustomWidgetInfo info = placeFrame(classic);
        // The controller is kept so the activity can be recreated between starting the picker and
        // receiving its result.
        org.robolectric.android.controller.ActivityController<PhotoWidgetConfigure> controller = Robolectric.buildActivity(
                PhotoWidgetConfigure.class, shadowOf(classic.getActivity()).getNextStartedActivity()).setup();
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        // The screen turns while the picker is open; the picker then returns only the image.
        Activity configure = controller.recreate().get();
        Uri image = Uri.parse("content://media/external/images/media/9");
        returnBlueImage(configure, pick, image);
        try (Cursor row = configure.getContentResolver().query(PhotoFrameContract.CONTENT_URI,
                new String[] {"imageUri"}, "appWidgetId=" + info.innerWidgetId, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(image.toString(), row.getString(0));
        }
        assertShows(ClassicLauncher.getInstance().getWidgetView(configure, info.innerWidgetId).findViewById(R.id.photo), Color.BLUE);
    }

    /** Places the first photo frame of the widget list on the page. */
    private static CustomWidgetInfo placeFrame(ClassicLauncherFragment classic) {
        // The frame is looked up in the preconfigured widget order map by its key and wrapped.
        // canPlaceWidget must report room before onWidgetPlaced is called.
        CustomWidgetInfo info = new CustomWidgetInfo((AppItemInfo)
                LauncherPreconfigParser.getOrderWidgetMap().get("inner_appwidget_photo_frame1"));
        assertTrue(classic.canPlaceWidget(info, false));
        classic.onWidgetPlaced(info);
        return info;
    }

    /** The picker returns only a blue 800x600 image, without a crop. */
    private static void returnBlueImage(Activity configure, Intent pick, Uri image) {
        // The picture is encoded to PNG and its bytes are registered for the URI, so opening that
        // URI through the resolver yields the blue picture. The result intent carries only the URI
        // and no "data" bitmap.
        Bitmap picked = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(configure.getContentResolver()).registerInputStream(image, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(configure).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static void assertShows(View frame, int colour) throws InterruptedException {
        // The frame is drawn into a 300x400 bitmap and judged by its centre pixel, (150, 200).
        Bitmap shown = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // Up to 250 rounds: each sleeps 20 ms, runs pending main-thread work, lays the frame out
        // at 300x400 and redraws it. The loop stops as soon as the centre pixel has the colour.
        for (int i = 0; i < 250 && shown.getPixel(150, 200) != colour; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            frame.layout(0, 0, 300, 400);
            frame.draw(new Canvas(shown));
        }
        assertEquals(colour, shown.getPixel(150, 200));
    }
}
