/*
 * Inflates the switcher widget layout in a bare activity and checks that each toggle's icon
 * follows Wi-Fi, Bluetooth, mobile data, auto-rotation and brightness. The first test sets the
 * radios and Settings.System values directly and calls updateWidget. It then clicks the toggles
 * and waits until the shadowed services report the new states before checking the icons. The
 * second test turns off Bluetooth support in the shadow adapter. It checks that a real touch on
 * the Bluetooth toggle leaves it showing off.
 */
package com.vivo.launcher.appwidget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class SwitcherWidgetViewTest {

    private static int icon(Activity activity, int id) {
        // Reads the resource id the ImageView's drawable was created from, so icons are compared
        // by resource and not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 rounds of a 20 ms sleep and a main-looper idle. It returns without
        // asserting, so the caller checks the outcome afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void togglesFollowTheRadiosRotationAndBrightness() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.com_vivo_launcher_widget_switcher_layout);
        SwitcherWidgetView view = (SwitcherWidgetView) activity.findViewById(R.id.btn_wifi).getParent();
        // The view gets inner widget id 1 before the states are set and read by updateWidget.
        view.onInnerWidgetViewCreated(1);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        // Auto-rotation on (1), manual brightness mode (0) and a level of 30 are the states for
        // which the portrait and brightness icons below are expected off.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
        // Called by hand after the radios and settings change, so the icons reflect the states
        // just set.
        view.updateWidget(activity);
        assertEquals(R.drawable.switcher_wifi_off_holo, icon(activity, R.id.img_wifi));
        assertEquals(R.drawable.switcher_portrait_off_holo, icon(activity, R.id.img_portrait));
        assertEquals(R.drawable.switcher_brightness_off_holo, icon(activity, R.id.img_brightness));

        activity.findViewById(R.id.btn_wifi).performClick();
        activity.findViewById(R.id.btn_bluetooth).performClick();
        activity.findViewById(R.id.btn_gprs).performClick();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        // The three clicks may take effect later, so the test waits until Wi-Fi, Bluetooth and
        // mobile data all report enabled.
        waitFor(() -> wifi.isWifiEnabled() && BluetoothAdapter.getDefaultAdapter().isEnabled() && phone.isDataEnabled());
        // The Wi-Fi state broadcast is sent by hand, and the looper is idled, before the icons are
        // checked.
        activity.sendBroadcast(new android.content.Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.switcher_wifi_on_holo, icon(activity, R.id.img_wifi));
        assertEquals(R.drawable.switcher_bluetooth_on_holo, icon(activity, R.id.img_bluetooth));
        assertEquals(R.drawable.switcher_gprs_on_holo, icon(activity, R.id.img_gprs));

        // Rotation off shows the portrait lock on; brightness steps up from the minimum to the default.
        activity.findViewById(R.id.btn_portrait).performClick();
        // The click turns auto-rotation off, which shows the portrait-lock icon as on.
        assertEquals(R.drawable.switcher_portrait_on_holo, icon(activity, R.id.img_portrait));
        activity.findViewById(R.id.btn_brightness).performClick();
        // Starting from manual level 30, one click sets the level to 102 and shows the half icon.
        // A second click shows the full icon.
        assertEquals(102, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.switcher_brightness_half_holo, icon(activity, R.id.img_brightness));
        activity.findViewById(R.id.btn_brightness).performClick();
        assertEquals(R.drawable.switcher_brightness_full_holo, icon(activity, R.id.img_brightness));
    }

    /** A finger down and up at the middle of the view, through the window. */
    private static void tap(Activity activity, View at) {
        int[] xy = new int[2];
        at.getLocationInWindow(xy);
        // The centre of the view in window coordinates. For example, a view at (10, 20) sized
        // 100x40 gives (60, 40).
        float x = xy[0] + at.getWidth() / 2f, y = xy[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Down and up share one time and position. Each goes through the decor view, so the
            // touch is hit-tested as a real finger would be, and each event is recycled after
            // dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onAPhoneWithoutBluetoothTheWidgetShowsBluetoothOffAndTakesATap() throws Exception {
        // Set before the activity is built, so the layout is inflated on a phone that reports no
        // Bluetooth support.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.com_vivo_launcher_widget_switcher_layout);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.switcher_bluetooth_off_holo, icon(activity, R.id.img_bluetooth));

        tap(activity, activity.findViewById(R.id.btn_bluetooth));
        // A 200 ms real pause and another idle give work posted by the tap time to run before the
        // icon is checked again.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.switcher_bluetooth_off_holo, icon(activity, R.id.img_bluetooth));
    }
}
