/*
 * Checks the clear widget's layout inside a plain activity. A notes app is set up as a background
 * app, with a launcher activity, a task and a process. A keyboard is set up as a running
 * input-method service with its own process, and this package resolves as home. Inflating the
 * layout shows a score coloured by a threshold of 60. Tapping clear passes notes to
 * killBackgroundProcesses and toasts a count of one, and after four seconds the score reads 100
 * with zero apps.
 */
package com.vivo.launcher.appwidget.clear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.vivo.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class VivoDreamManagerLayoutTest {
    private static final String NOTES = "com.example.notes";
    private static final String KEYBOARD = "com.example.keyboard";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoreAndClearsBackgroundApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One app in the background: installed, launchable, with a task and a process.
        PackageInfo notes = new PackageInfo();
        notes.packageName = NOTES;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = NOTES;
        notes.applicationInfo.processName = NOTES;
        shadowOf(activity.getPackageManager()).installPackage(notes);
        // setPackage ties the launcher query to the notes package, so only its Main activity
        // resolves for it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(NOTES);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = NOTES;
        main.activityInfo.name = NOTES + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, main);
        // This launcher is the home app.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = activity.getPackageName();
        // This package resolves as home, so the launcher itself is a resolved home app and not a
        // plain background one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(NOTES, NOTES + ".Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The process name and package list both name notes, linking the process to its task and
        // package.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(NOTES, 4321, new String[] {NOTES});
        process.uid = 10050;
        // A keyboard, bound by the system as the input method, is no background app.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KEYBOARD;
        keyboard.applicationInfo = new ApplicationInfo();
        keyboard.applicationInfo.packageName = KEYBOARD;
        shadowOf(activity.getPackageManager()).installPackage(keyboard);
        ActivityManager.RunningServiceInfo ime = new ActivityManager.RunningServiceInfo();
        ime.service = new ComponentName(KEYBOARD, KEYBOARD + ".Ime");
        ime.process = KEYBOARD;
        ime.clientPackage = activity.getPackageName();
        // The service's client is this package, with the input method string resource as its
        // label.
        ime.clientLabel = R.string.input_method_lable;
        shadowOf(am).setServices(Collections.singletonList(ime));
        ActivityManager.RunningAppProcessInfo imeProcess = new ActivityManager.RunningAppProcessInfo(KEYBOARD, 4322, new String[] {KEYBOARD});
        imeProcess.uid = 10051;
        // Both processes are set in one call, because each setProcesses call sets the whole list.
        shadowOf(am).setProcesses(java.util.Arrays.asList(process, imeProcess));

        activity.setContentView(R.layout.com_vivo_launcher_widget_clear_layout);
        // Idling runs work the layout posted, so the score and app count are filled in before they
        // are read.
        ShadowLooper.idleMainLooper();
        int score = Integer.parseInt(text(activity, R.id.score_value));
        // A score below 60 must show the warning colour; 60 or more must show the normal colour.
        assertEquals(score < 60 ? VivoDreamManagerLayout.warningColor : VivoDreamManagerLayout.normalColor,
                ((TextView) activity.findViewById(R.id.score_value)).getCurrentTextColor());

        activity.findViewById(R.id.btn_clear).performClick();
        // The shadow keeps the last package passed to killBackgroundProcesses, so this shows notes
        // was killed.
        assertEquals(NOTES, shadowOf(am).getBackgroundPackage());
        // A count of 1 means the keyboard's process was not counted as a background app.
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Closed 1 background apps"));
        // Four seconds of main-looper time let the delayed refresh run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("100", text(activity, R.id.score_value));
        // The app count is the number followed by the R.string.ge text, here "0" plus that text.
        assertEquals("0" + activity.getString(R.string.ge), text(activity, R.id.app_value));
    }
}
