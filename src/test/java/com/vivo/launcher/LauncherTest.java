/*
 * Robolectric tests of the launcher activity. Each test builds one or more Launchers from a home
 * intent, then drives menus, dialogs, settings toggles, key shortcuts and touch drags. It checks
 * the started intents, the broadcasts and the view state. The model loads apps on a shared loader
 * thread and the scene fragment loads its theme asynchronously, so tests poll with sleeps and
 * main-looper idling, and the @After hook waits for both. Helpers install activities into the
 * shadow package manager, send raw touches through the drag layer, and search the all-apps layer
 * by component or item type.
 */
package com.vivo.launcher;

import static com.vivo.game.download.OpenDownloadServiceTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.evmerel.appstore.download.LauncherDataService;
import com.evmerel.appstore.download.StoreDownloadTest;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.settings.UserFeedbackActivity;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ResourceAppItem;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.widget.BbkMoveBoolButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final java.util.List<Launcher> launchers = new java.util.ArrayList<>();

    /**
     * The model's loader thread and the scene's theme loading outlive a test: their work ends while
     * this test's provider and theme files are there.
     */
    @After
    public void letTheLoadersFinish() throws InterruptedException {
        letTheLoadersFinish(launchers);
    }

    /**
     * Static so that other tests can share it. For each launcher still showing the scene fragment,
     * it polls up to 500 rounds of 10 ms until the scene is ready. It then posts a countdown to
     * the loader thread with no delay and waits up to 10 s. When the latch falls, the loader
     * thread has reached that task.
     */
    static void letTheLoadersFinish(java.util.List<Launcher> launchers) throws InterruptedException {
        for (Launcher launcher : launchers) {
            for (int i = 0; i < 500 && launcher.getCurrentFragment() instanceof SceneLauncherFragment
                    && !((SceneLauncherFragment) launcher.getCurrentFragment()).isSceneReady(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        CountDownLatch idle = new CountDownLatch(1);
        LauncherModel.runOnLoaderThreadDelayed(idle::countDown, 0);
        idle.await(10, TimeUnit.SECONDS);
    }

    private Launcher start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        launchers.add(launcher);
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void homeStartsTheSceneFragmentInTheDragLayerWithFiveMenuItems() {
        Launcher launcher = start();
        assertTrue(launcher.getApplication() instanceof LauncherApplication);
        assertTrue(launcher.getCurrentFragment() instanceof SceneLauncherFragment);
        assertNotNull(launcher.getDragLayer());
        // The delete bar starts hidden; the drag tests below see it become visible once a press
        // starts a drag.
        assertEquals(View.GONE, launcher.getDeleteDropTarget().getVisibility());
        // The PopupMenu only supplies an empty Menu. onCreateOptionsMenu must put five items into
        // it, and the item with id 5 is then selected.
        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());
        // The fifth item reaches the scene fragment, which opens the settings panel.
        launcher.onOptionsItemSelected(menu.findItem(5));
        // Two seconds of main-looper time let the panel finish opening before isPopupShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isPopupShowing());
    }

    @Test
    public void droppingADownloadOnTheDeleteBarAsksToStopIt() {
        Launcher launcher = start();
        // A bare DownloadInfo with status 1 and a title, passed with a null view, is enough for
        // the removal request to open its confirmation dialog.
        DownloadInfo download = new DownloadInfo();
        download.status = 1;
        download.title2 = "Game";
        launcher.onItemRemoveRequest(null, download);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Any recorded broadcast with the stop action passes.
        assertTrue(shadowOf(launcher.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "vivo.launcher.action.STOP_DOWNLOAD".equals(i.getAction())));
    }

    @Test
    public void theDefaultLauncherPromptShowsOnceFromTheSecondLaunch() {
        // The first launch shows no dialog, and the second shows the default-launcher hint. The
        // third start must not show a new dialog, so the latest dialog is still the dismissed
        // prompt.
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        Launcher second = start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(second.getString(R.string.vivo_setdefault_launcher_hint),
                ((android.widget.TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.dismiss();
        start();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    /**
     * A down and then an up 50 ms later, both at (5, 5) in the view's own coordinates. Two seconds
     * of idling follow, so that click handlers run.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * Registers the component with a MAIN/LAUNCHER intent filter so that the package manager lists
     * it as a launchable app.
     */
    private static void install(ComponentName app) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, main);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theMenuSwitchesToClassicAndAThemeOfTheOtherKindSwitchesBack() {
        Launcher launcher = start();
        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        // Item 1 switches to the classic fragment. Then the theme-changed broadcast with launcher
        // extra 1 switches back to the scene, and shouldLaunchScene must follow each switch.
        launcher.onOptionsItemSelected(menu.findItem(1));
        idle();
        assertTrue(launcher.getCurrentFragment() instanceof ClassicLauncherFragment);
        assertFalse(Launcher.shouldLaunchScene(launcher));
        launcher.sendBroadcast(new Intent("com.vivo.launcher.theme.changed").putExtra("launcher", 1));
        idle();
        assertTrue(launcher.getCurrentFragment() instanceof SceneLauncherFragment);
        assertTrue(Launcher.shouldLaunchScene(launcher));
    }

    @Test
    public void keysStartTheirAppAndTheInnerScreens() throws InterruptedException {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        install(browser);
        Launcher launcher = start();
        // the key is known once the model has loaded the app
        boolean started = false;
        // Up to 100 rounds of 20 ms plus idling; startAppByKey keeps returning false until the key
        // is known.
        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(20);
            idle();
            started = launcher.startAppByKey("browser");
        }
        assertTrue(started);
        assertEquals(browser, shadowOf(launcher).getNextStartedActivity().getComponent());
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start made by the key just handled.
        launcher.handleInnerShortcutKey("themeinner");
        assertEquals(LauncherComponents.THEME_TAB_COMPONENT, shadowOf(launcher).getNextStartedActivity().getComponent());
        launcher.handleInnerShortcutKey("feedbackinner");
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.handleInnerShortcutKey("appstore");
        assertEquals(AppStore.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTogglesKeepTheirStateInANewPanel() {
        Launcher launcher = start();
        launcher.openSettings();
        idle();
        BbkMoveBoolButton cycle = launcher.findViewById(R.id.preference_settings_classic_cycle);
        BbkMoveBoolButton lock = launcher.findViewById(R.id.preference_settings_lock_screen_launch);
        // The defaults are cycle off and lock-screen launch on, and each tap flips one of them.
        // After the popup closes, a second launcher's settings panel must show both flipped, with
        // the festival toggle disabled.
        assertFalse(cycle.isChecked());
        assertTrue(lock.isChecked());
        tap(cycle);
        tap(lock);
        launcher.closePopup();
        idle();
        assertFalse(launcher.isPopupShowing());

        Launcher again = start();
        again.openSettings();
        idle();
        assertTrue(((BbkMoveBoolButton) again.findViewById(R.id.preference_settings_classic_cycle)).isChecked());
        assertFalse(((BbkMoveBoolButton) again.findViewById(R.id.preference_settings_lock_screen_launch)).isChecked());
        assertFalse(again.findViewById(R.id.preference_settings_lock_screen_festival).isEnabled());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void inClassicModeTheMenuOpensTheSettingsWhoseClassicTogglesKeepTheirState() {
        // The fragment is started with argument 1 and, later, with argument 0. The toggles are
        // flipped in the first fragment's settings and read back in the second's.
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        ClassicLauncherFragmentTest.openMenu(classic, "Settings");
        int[] toggles = {R.id.preference_settings_classic_dynamic_icon, R.id.preference_settings_classic_cycle,
                R.id.preference_settings_classic_wallpaper};
        boolean[] before = new boolean[toggles.length];
        for (int i = 0; i < toggles.length; i++) {
            BbkMoveBoolButton toggle = classic.getActivity().findViewById(toggles[i]);
            assertTrue(toggle.isShown());
            // The starting value of each toggle is recorded so that every tap is checked as a
            // flip, whatever the default was.
            before[i] = toggle.isChecked();
            ClassicLauncherFragmentTest.tap(toggle);
            assertEquals(!before[i], toggle.isChecked());
        }
        // The screenshot needs real drawing, which is why this test runs in native graphics mode.
        ClassicLauncherFragmentTest.screenshot(classic.getView().getRootView(), "classic-settings");

        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        ClassicLauncherFragmentTest.openMenu(again, "Settings");
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(!before[i], ((BbkMoveBoolButton) again.getActivity().findViewById(toggles[i])).isChecked());
        }
    }

    /**
     * Depth-first search for the ShortcutIcon whose ShortcutInfo tag has an intent aimed at the
     * component; it returns null when nothing matches. A group that holds a match is searched
     * twice, once to test for it and once to return it.
     */
    private static ShortcutIcon iconOf(ViewGroup group, ComponentName component) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShortcutIcon && ((ShortcutInfo) child.getTag()).intent != null
                    && component.equals(((ShortcutInfo) child.getTag()).intent.getComponent())) {
                return (ShortcutIcon) child;
            } else if (child instanceof ViewGroup && iconOf((ViewGroup) child, component) != null) {
                return iconOf((ViewGroup) child, component);
            }
        }
        return null;
    }

    /**
     * Sends one event of the given action at drag-layer coordinates, then idles for two seconds.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Opens all apps and long-presses the notes icon there, which starts its drag; returns the icon. */
    private static ShortcutIcon pressNotes(Launcher launcher) throws InterruptedException {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShortcutIcon icon = null;
        // Polls until the model has put the notes icon into all apps. Then it opens all apps and
        // presses at the icon's centre, in drag-layer coordinates.
        for (int i = 0; i < 100 && icon == null; i++) {
            Thread.sleep(20);
            idle();
            icon = iconOf(launcher.getAllAppsLayer(), notes);
        }
        launcher.toggleAllAppsLayer();
        idle();
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(icon, at);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        Thread.sleep(150); // the icon's long-press trigger reads the wall clock
        idle();
        return icon;
    }

    @Test
    public void anAppIconDraggedOntoTheDeleteBarAsksToUninstallIt() throws InterruptedException {
        install(new ComponentName("com.example.notes", "com.example.notes.Main"));
        Launcher launcher = start();
        pressNotes(launcher);
        DragLayer layer = launcher.getDragLayer();
        DeleteDropTarget bar = launcher.getDeleteDropTarget();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the drag layer draws its later children over the earlier ones: the bar over all apps
        assertTrue(layer.indexOfChild(bar) > layer.indexOfChild(launcher.getOverlayView()));
        // The bar's own half width and half height serve as layer coordinates, which points at the
        // bar's centre while the bar sits at the layer's origin. Three moves are sent there, then
        // the up, and the drop must start ACTION_DELETE for the notes package.
        for (int i = 0; i < 3; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        }
        touch(layer, MotionEvent.ACTION_UP, bar.getWidth() / 2, bar.getHeight() / 2);
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }

    /** The drag controller with its two drop targets of a drag from all apps: the layer and the delete bar. */
    @Test
    public void theDropGoesToTheTargetUnderTheFingerAndTheOtherOnlySawItPass() throws InterruptedException {
        install(new ComponentName("com.example.notes", "com.example.notes.Main"));
        Launcher launcher = start();
        ShortcutIcon icon = pressNotes(launcher);
        DragLayer layer = launcher.getDragLayer();
        DeleteDropTarget bar = launcher.getDeleteDropTarget();
        // The press leaves a drag running, and the original icon is hidden while it is dragged.
        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // over the bar: it is entered and lights up
        touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        assertTrue(bar.isSelected());
        // back over the all-apps layer: the bar is left, and the drop there puts the icon back
        int[] at = new int[2];
        layer.getLocationInDragLayer(icon, at);
        touch(layer, MotionEvent.ACTION_MOVE, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        assertFalse(bar.isSelected());
        // Dropping back on all apps starts no activity. It ends the drag, shows the icon again and
        // hides the bar.
        touch(layer, MotionEvent.ACTION_UP, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The icons of all apps whose item is of the given kind. */
    private static java.util.List<ShortcutIcon> iconsOf(ViewGroup group, Class<?> kind) {
        // Collects every ShortcutIcon whose tag is an instance of the given kind, depth-first. Any
        // other child that is a ViewGroup is searched in turn.
        java.util.List<ShortcutIcon> icons = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShortcutIcon && kind.isInstance(child.getTag())) {
                icons.add((ShortcutIcon) child);
            } else if (child instanceof ViewGroup) {
                icons.addAll(iconsOf((ViewGroup) child, kind));
            }
        }
        return icons;
    }

    /**
     * Returns as soon as at least one matching icon exists. Otherwise it gives up with an empty
     * list after about 100 rounds of 20 ms plus idling.
     */
    private static java.util.List<ShortcutIcon> waitForIcons(Launcher launcher, Class<?> kind) throws InterruptedException {
        java.util.List<ShortcutIcon> icons = iconsOf(launcher.getAllAppsLayer(), kind);
        for (int i = 0; i < 100 && icons.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
            icons = iconsOf(launcher.getAllAppsLayer(), kind);
        }
        return icons;
    }

    /** A finger tap on the middle of an icon, through the drag layer. */
    public static void tapOn(Launcher launcher, View icon) {
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(icon, at);
        float x = at[0] + icon.getWidth() / 2f;
        // The tap point is the horizontal centre at a third of the icon's height, converted into
        // drag-layer coordinates.
        float y = at[1] + icon.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String titleOf(View icon) {
        return ((android.widget.TextView) icon.findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void aStoreDownloadShowsInAllAppsWithItsProgressAndTapsPauseAndResumeIt() throws Exception {
        Launcher launcher = start();
        android.app.Application app = launcher.getApplication();
        waitForIcons(launcher, ShortcutInfo.class);
        // Adds the download row without starting the store's service. The icon that appears for it
        // must have the status_downloading string as its title.
        StoreDownloadTest.addDownloadWithoutService(app, 1001, "com.example.app1001", "App 1001");
        DownloadAppIcon icon = (DownloadAppIcon) waitForIcons(launcher, DownloadInfo.class).get(0);
        assertEquals(app.getString(R.string.status_downloading), titleOf(icon));
        // the store's progress handler writes a running download's progress into its row, which the icon watches
        android.content.ContentValues progress = new android.content.ContentValues();
        // Writes 40 and 192 into the app's download row. The icon's progress bar must then reach
        // 40.
        progress.put("progress_amount", 40);
        progress.put("package_download_status", 192);
        app.getContentResolver().update(AppstoreUris.DOWNLOAD_URI, progress, "package_name=?", new String[] {"com.example.app1001"});
        // (Android tells a row's observers of a change of its table; Robolectric only tells the table's)
        app.getContentResolver().notifyChange(android.net.Uri.withAppendedPath(AppstoreUris.DOWNLOAD_URI,
                String.valueOf(((DownloadInfo) icon.getTag()).downloadId)), null);
        for (int i = 0; i < 100 && icon.progressBar.getProgress() != 40; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(40, icon.progressBar.getProgress());

        // All apps is opened so that the icon is on screen to take the tap.
        launcher.toggleAllAppsLayer();
        idle();
        tapOn(launcher, icon);
        // The tap starts LauncherDataService, and runStartedServices runs it here. Afterwards the
        // row's first state value must be 9 and the title must become the status_purse string. The
        // second tap must bring that value to 1.
        runStartedServices(app, LauncherDataService.class);
        assertEquals(9, StoreDownloadTest.state(app, "com.example.app1001")[0]);
        for (int i = 0; i < 100 && !app.getString(R.string.status_purse).equals(titleOf(icon)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(app.getString(R.string.status_purse), titleOf(icon));

        tapOn(launcher, icon);
        runStartedServices(app, LauncherDataService.class);
        assertEquals(1, StoreDownloadTest.state(app, "com.example.app1001")[0]);
    }

    @Test
    public void theThreeInnerShortcutsShowInAllAppsAndATapOpensTheirScreens() throws InterruptedException {
        Launcher launcher = start();
        // The model's resource items are keyed by title, and there must be three distinct titles.
        // Tapping each one must start its screen.
        java.util.List<ShortcutIcon> icons = waitForIcons(launcher, ResourceAppItem.class);
        java.util.Map<String, ShortcutIcon> byTitle = new java.util.HashMap<>();
        for (ShortcutIcon icon : icons) {
            byTitle.put(titleOf(icon), icon);
        }
        assertEquals(3, byTitle.size());
        launcher.toggleAllAppsLayer();
        idle();
        tapOn(launcher, byTitle.get(launcher.getString(R.string.theme_str_app)));
        assertEquals(LauncherComponents.THEME_TAB_COMPONENT, shadowOf(launcher).getNextStartedActivity().getComponent());
        tapOn(launcher, byTitle.get(launcher.getString(R.string.user_feedback_title)));
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        tapOn(launcher, byTitle.get(launcher.getString(R.string.app_name_appstore)));
        assertEquals(AppStore.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anInstalledStoreDownloadBecomesItsAppsOneIconInItsCellWhichStartsItAlsoAfterARestart() throws Exception {
        Launcher launcher = start();
        android.app.Application app = launcher.getApplication();
        waitForIcons(launcher, ShortcutInfo.class);
        StoreDownloadTest.addDownloadWithoutService(app, 1001, "com.example.app1001", "App 1001");
        // The download's tag is cast to ShortcutInfo, so the count taken here includes the
        // download icon. The same count after the install therefore means the app's icon took the
        // download's place rather than being added beside it.
        int rank = ((ShortcutInfo) waitForIcons(launcher, DownloadInfo.class).get(0).getTag()).rank;
        int count = iconsOf(launcher.getAllAppsLayer(), ShortcutInfo.class).size();

        ComponentName installed = new ComponentName("com.example.app1001", "com.example.app1001.Main");
        install(installed);
        // The package-added broadcast for the newly installed component is sent by hand, after
        // which the test polls for the app's icon.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.app1001")));
        ShortcutIcon icon = null;
        for (int i = 0; i < 100 && icon == null; i++) {
            Thread.sleep(20);
            idle();
            icon = iconOf(launcher.getAllAppsLayer(), installed);
        }
        // the app's icon is in the download's cell; no download or hidden icon is left
        assertEquals(rank, ((ShortcutInfo) icon.getTag()).rank);
        assertEquals(count, iconsOf(launcher.getAllAppsLayer(), ShortcutInfo.class).size());
        assertTrue(iconsOf(launcher.getAllAppsLayer(), DownloadInfo.class).isEmpty());
        for (ShortcutIcon each : iconsOf(launcher.getAllAppsLayer(), ShortcutInfo.class)) {
            assertEquals(View.VISIBLE, each.getVisibility());
        }
        launcher.toggleAllAppsLayer();
        idle();
        ClassicLauncherFragmentTest.screenshot(launcher.getWindow().getDecorView(), "scene-installed-download");
        tapOn(launcher, icon);
        assertEquals(installed, shadowOf(launcher).getNextStartedActivity().getComponent());

        // A second launcher loads everything again: the same count, no download icon, and the app
        // in the download's old rank.
        Launcher again = start();
        waitForIcons(again, ShortcutInfo.class);
        assertEquals(count, iconsOf(again.getAllAppsLayer(), ShortcutInfo.class).size());
        assertTrue(iconsOf(again.getAllAppsLayer(), DownloadInfo.class).isEmpty());
        assertEquals(rank, ((ShortcutInfo) iconOf(again.getAllAppsLayer(), installed).getTag()).rank);
    }
}
