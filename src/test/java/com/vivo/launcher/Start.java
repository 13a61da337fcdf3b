/*
 * Runs the app to look at it and asserts nothing. It starts StubServer and builds the HOME
 * activity, or the one named by -Dstart.component. Then, for up to four hops, it accepts a showing
 * AlertDialog, follows to the activity that a finishing one started, or steps into a TabActivity's
 * current tab. Finally it draws the last activity's decor view into target/start.png and prints
 * the visible view tree, one indented line per view with its id name and any text.
 */
package com.vivo.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in servers, launches the HOME activity, or the
 * activity named by -Dstart.component, runs its lifecycle and the looper, saves target/start.png and
 * prints the visible view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class Start {
    @Test
    public void start() throws Exception {
        stubs.StubServer.start();
        String component = System.getProperty("start.component");
        Intent intent;
        // Without the property, the HOME intent is resolved through the package manager, and the
        // Launcher class name is used if nothing resolves. With the property, a plain MAIN intent
        // with no category is used.
        if (component == null || component.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = home != null ? home.activityInfo.name : "com.vivo.launcher.Launcher";
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), component);
        // The component must be a loadable class that extends Activity; otherwise Class.forName or
        // asSubclass throws and the run fails.
        Class<? extends Activity> type = Class.forName(component).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // As a person would: accept a dialog that asks, follow to the screen that a finished one opens
        // and, in a tab screen, show the tab's own activity.
        for (int hop = 0; hop < 4; hop++) {
            // Twenty rounds of 100 ms real sleep and 250 ms of looper time, about 2 s of wall
            // clock and 5 s of main-looper time per hop, let background work and delayed posts
            // settle before the screen is checked.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            }
            // The showing dialog is checked first. After it is accepted, the next hop looks at the
            // same activity again.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf((android.app.AlertDialog) dialog).getTitle() + ", accepted");
                ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (activity.isFinishing() && next != null && next.getComponent() != null) {
                System.out.println("shown " + component + ", then " + next.getComponent().getClassName());
                component = next.getComponent().getClassName();
                activity = Robolectric.buildActivity(Class.forName(component).asSubclass(Activity.class), next).setup().get();
            } else if (activity instanceof android.app.TabActivity
                    && ((android.app.TabActivity) activity).getLocalActivityManager().getCurrentActivity() != null) {
                String tab = ((android.app.TabActivity) activity).getTabHost().getCurrentTabTag();
                System.out.println("shown " + component + ", tab " + tab);
                // From here on, the tab's tag is only used as the printed name. The tab's child
                // activity becomes the one drawn and printed, and the loop stops.
                component = tab;
                activity = ((android.app.TabActivity) activity).getLocalActivityManager().getCurrentActivity();
                break;
            } else {
                // With nothing to accept or follow, the hops end early.
                break;
            }
        }
        View root = activity.getWindow().getDecorView();
        // Before layout, the decor view can have zero size; 480×800 is used in that case.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "(finished)" means the activity that was drawn had already begun finishing.
        System.out.println("started " + component + (activity.isFinishing() ? " (finished)" : "")
                + ", screenshot " + png.getAbsolutePath());
        print(root, "");
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        // Only positive ids are printed. If getResourceEntryName throws for the id, the raw number
        // is printed instead.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        // Children are printed in child order, each level two spaces deeper.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
