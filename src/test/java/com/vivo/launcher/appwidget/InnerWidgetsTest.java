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
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.launcher.R;
import com.vivo.launcher.appwidget.photoframe.PhotoFrameContract;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncher;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.CustomWidgetInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The widget tab's widgets on the classic pages: each preconfig entry's layout in its host, its
 * callback view told when it is made (the frame loads its stored photo, the switcher follows the
 * radios) and when it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.vivo.launcher.theme.classictheme.VivoThemeTest.WallpaperShadow.class)
public class InnerWidgetsTest {

    @Test
    public void eachPreconfigWidgetIsHostedOnThePageMadeAndDeleted() throws Exception {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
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
        for (int i = 0; i < 100 && shown.getPixel(150, 200) != Color.RED; i++) {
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
}
