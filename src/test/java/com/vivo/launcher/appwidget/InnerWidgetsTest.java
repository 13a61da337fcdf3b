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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.InnerWidgetCallback;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.InnerWidgetHostView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The widget tab's widgets as the classic pages host them: each preconfig entry's layout in an
 * InnerWidgetHostView, its callback view told that it was made, started, stopped and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InnerWidgetsTest {

    private static InnerWidgetCallback host(Activity activity, AppItemInfo item, int id, HashMap<String, View> roots) {
        CustomWidgetInfo info = new CustomWidgetInfo(item);
        info.innerWidgetId = id;
        InnerWidgetHostView host = InnerWidgetHostView.create(activity, info);
        View root = LayoutInflater.from(activity).inflate(info.layoutId, host, false);
        host.addHostedView(root);
        activity.addContentView(host, new android.view.ViewGroup.LayoutParams(300, 400));
        roots.put(item.key, root);
        // The view the host plays: the layout itself, or the entry's callback view in it.
        View callback = root instanceof InnerWidgetCallback ? root : root.findViewById(info.screen3);
        if (!(callback instanceof InnerWidgetCallback)) {
            return null;
        }
        ((InnerWidgetCallback) callback).onInnerWidgetViewCreated(id);
        host.setPlaying(true);
        return (InnerWidgetCallback) callback;
    }

    @Test
    public void eachPreconfigWidgetIsHostedCreatedAndPlayed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A stored photo for the frame with inner widget id 6, shown as stored (no frame).
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues row = new ContentValues();
        row.put("appWidgetId", 6);
        row.put("framePosotion", -1);
        row.put("frameId", -1);
        row.put("photoBlob", png.toByteArray());
        activity.getContentResolver().insert(
                com.vivo.launcher.appwidget.photoframe.PhotoFrameContract.CONTENT_URI, row);

        LauncherPreconfigParser.loadPreconfig(activity);
        HashMap<String, View> roots = new HashMap<>();
        HashMap<String, InnerWidgetCallback> callbacks = new HashMap<>();
        for (Object value : LauncherPreconfigParser.getOrderWidgetMap().values()) {
            AppItemInfo item = (AppItemInfo) value;
            callbacks.put(item.key, host(activity, item, item.order, roots));
        }
        assertEquals(6, roots.size());
        // Clock and weather keep their own time and data; the others follow the host's calls.
        assertEquals(4, callbacks.values().stream().filter(c -> c != null).count());

        // The photo frame loads its stored photo once its view is made.
        View photo = (View) callbacks.get("inner_appwidget_photo_frame1");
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
        callbacks.get("inner_appwidget_switcher").onInnerWidgetDeleted(4);
        callbacks.get("inner_appwidget_photo_frame1").onInnerWidgetDeleted(6);
        wifi.setWifiEnabled(false);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertNotEquals(R.drawable.switcher_wifi_off_holo, shadowOf(((ImageView) switcher.findViewById(R.id.img_wifi)).getDrawable()).getCreatedFromResId());
        // Deleting the frame drops its stored photo.
        assertEquals(0, activity.getContentResolver().query(
                com.vivo.launcher.appwidget.photoframe.PhotoFrameContract.CONTENT_URI, null, null, null, null).getCount());
    }
}
