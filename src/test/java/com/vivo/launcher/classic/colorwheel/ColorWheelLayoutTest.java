package com.vivo.launcher.classic.colorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The colour wheel of the classic home screen: it opens from the menu in place of the dock, and a
 * colour theme of the default theme's wheel, or one made from a photo, re-tints the icon
 * backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorWheelLayoutTest {
    private static final String SETTINGS = "com.android.settings";

    @Before
    public void readTheIconLookAnew() {
        // the colours an earlier test chose stay in the statics of this JVM
        ThemedIconUtilities.reset();
    }

    /** The home screen with a system app that the default theme's wheel colours. */
    public static ClassicLauncherFragment startWithSettings() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo settings = new PackageInfo();
        settings.packageName = SETTINGS;
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = SETTINGS;
        settings.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pm.installPackage(settings);
        ComponentName c = new ComponentName(SETTINGS, SETTINGS + ".Settings");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, filter);
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        ClassicLauncherFragmentTest.waitFor(() -> ClassicLauncherFragmentTest.findApp(classic, SETTINGS) != null);
        return classic;
    }

    /** The colour of the app's icon background, once the model has bound it. */
    private static int backgroundColor(ClassicLauncherFragment classic) {
        // On a device frames keep the main queue moving, so the model's tasks that wait for it to
        // be idle run when it next empties; here a message stands in for a frame.
        new Handler(Looper.getMainLooper()).post(() -> { });
        View app = ClassicLauncherFragmentTest.findApp(classic, SETTINGS);
        return colorOf(app == null ? null : ((ShortcutInfo) app.getTag()).getIconDrawable());
    }

    private static int colorOf(Drawable drawable) {
        if (!(drawable instanceof TransitionDrawable)) {
            return 0;
        }
        return ((RoundRectState) ((TransitionDrawable) drawable).getDrawable(1).getConstantState()).currentColor;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theMenuOpensTheWheelAndATurnToAnotherThemeReTintsTheIconsAlsoAfterARestart() {
        ClassicLauncherFragment classic = startWithSettings();
        // the default theme starts with its main colour, blue
        assertEquals(Color.parseColor("#FF4A90E2"), backgroundColor(classic));

        classic.prepareOptionsMenu();
        ClassicLauncherFragmentTest.waitFor(() -> classic.getView().findViewWithTag(9) != null);
        classic.getView().findViewWithTag(9).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, classic.getColorWheelLayout().getVisibility());
        assertEquals(View.GONE, classic.getShortcutAppZone().getVisibility());

        // the wheel comes to rest on its third page, green
        ColorWheelPagedView wheel = (ColorWheelPagedView) classic.getColorWheelLayout().findViewById(R.id.colortransfer);
        wheel.snapToPage(2);
        ClassicLauncherFragmentTest.waitFor(() -> {
            // the frames that draw the wheel move it on
            wheel.computeScroll();
            return backgroundColor(classic) == Color.parseColor("#FF63C27A");
        });
        assertEquals(Color.parseColor("#FF63C27A"), backgroundColor(classic));

        classic.getActivity().onBackPressed();
        idle(1000);
        assertEquals(View.VISIBLE, classic.getShortcutAppZone().getVisibility());
        assertEquals(View.GONE, classic.getColorWheelLayout().getVisibility());

        // a new process reads the theme's look anew, and the icons keep the wheel's colour
        ThemedIconUtilities.reset();
        startWithSettings();
        Drawable drawable = ThemedIconUtilities.createColorWheelDrawable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new ComponentName(SETTINGS, SETTINGS + ".Settings").flattenToString(), RuntimeEnvironment.getApplication());
        assertEquals(Color.parseColor("#FF63C27A"), colorOf(drawable));
    }

    @Test
    public void aColourOfAPhotoTappedOnItsButtonReTintsTheIcons() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClassicLauncherFragment classic = startWithSettings();
        classic.swapColorWheel();
        idle(1000);

        classic.getColorWheelLayout().findViewById(R.id.photocamera).performClick();
        Activity launcher = classic.getActivity();
        Intent camera = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo, one colour, through the Uri it was given
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int photoColor = Color.rgb(200, 50, 80);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(photoColor);
        OutputStream out = launcher.getContentResolver().openOutputStream(output);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(launcher).receiveResult(camera, Activity.RESULT_OK, null);

        ViewGroup preview = (ViewGroup) classic.getWallpaperPreview();
        ClassicLauncherFragmentTest.waitFor(() -> preview.getChildCount() == 2);
        CircleButton button = (CircleButton) preview.getChildAt(1);
        assertEquals(photoColor, ((ColorElement) button.getTag()).getRawColorValue());

        button.performClick();
        ClassicLauncherFragmentTest.waitFor(() -> backgroundColor(classic) != Color.parseColor("#FF4A90E2")
                && backgroundColor(classic) != 0);
        // a system app gets the photo's colour, give or take 20 on each channel
        int tint = backgroundColor(classic);
        assertTrue(Math.abs(Color.red(tint) - 200) <= 20 && Math.abs(Color.green(tint) - 50) <= 20
                && Math.abs(Color.blue(tint) - 80) <= 20);
        assertEquals(String.valueOf(photoColor), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.vivo.vivolauncher.prefs", Context.MODE_PRIVATE)
                .getString("launcher.sharedpreferences.color_theme", null));
    }

    @Test
    public void theCameraPageOfTheWheelKeepsThePhotosColourAfterARestart() throws Exception {
        aColourOfAPhotoTappedOnItsButtonReTintsTheIcons();
        int photoColor = Color.rgb(200, 50, 80);

        // a new process reads the theme's look anew; the wheel's camera page shows the photo's colour
        ThemedIconUtilities.reset();
        ClassicLauncherFragment again = startWithSettings();
        View cameraPage = again.getColorWheelLayout().findViewById(R.id.colortransfer);
        Drawable shown = ((ViewGroup) cameraPage).getChildAt(1).getBackground();
        assertTrue(shown instanceof BitmapDrawable);
        Bitmap segment = ((BitmapDrawable) shown).getBitmap();
        assertEquals(photoColor, segment.getPixel(segment.getWidth() / 2, segment.getHeight() - 2));
    }

    @Test
    public void withoutStorageTheCameraOpensWithNoFileAndItsPhotoBringsNoColours() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        classic.getColorWheelLayout().findViewById(R.id.photocamera).performClick();
        Intent camera = shadowOf(classic.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(null, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        shadowOf(classic.getActivity()).receiveResult(camera, Activity.RESULT_OK, null);
        idle(500);
        assertEquals(View.GONE, classic.getWallpaperPreview().getVisibility());
    }
}
