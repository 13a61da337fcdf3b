/*
 * Loads the weather widget layout against a stub server started in the test and checks the
 * forecast fields. It then changes the default time zone, re-initialises the loader and refreshes
 * to reach the no-city state. The text appears only after work off the main thread, so waitForCity
 * polls in real time while advancing the looper. The default zone is changed during the test and
 * put back after each test.
 */
package com.vivo.launcher.appwidget.dreamweather;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoDreamWeatherLayoutTest {
    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForCity(Activity activity, String city) throws InterruptedException {
        // At most 250 rounds, each a 20 ms real sleep plus 700 ms of looper time; if the city
        // never shows, the assert below fails with the text that is shown.
        for (int i = 0; i < 250 && !city.equals(text(activity, R.id.city_front)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(city, text(activity, R.id.city_front));
    }

    @Test
    public void showsTheCityForecastFromTheServerAndRefreshes() throws Exception {
        stubs.StubServer.start();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.com_vivo_launcher_widget_weather_layout);
        waitForCity(activity, "Shanghai");
        assertEquals("Cloudy", text(activity, R.id.weather_front));
        assertEquals("9~16\u00B0", text(activity, R.id.temp_low_high_front));
        assertEquals("NE风", text(activity, R.id.wind_front));

        // A refresh for a city the server does not know shows the no-city state.
        VivoDreamWeatherLayout layout = (VivoDreamWeatherLayout) activity.findViewById(R.id.label_front).getParent();
        // The zone is switched before init is called, so anything init reads from the default zone
        // sees UTC and not Asia/Shanghai.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        layout.weatherLoader.init();
        activity.findViewById(R.id.refresh).performClick();
        waitForCity(activity, activity.getString(R.string.no_city));
        assertEquals(activity.getString(R.string.no_wind), text(activity, R.id.wind_front));
    }
}
