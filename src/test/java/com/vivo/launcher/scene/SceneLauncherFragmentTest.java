/*
 * Robolectric tests for the scene home screen. Each test builds the Launcher activity, finds the
 * scene fragment by its tag and waits until the scene reports ready. It then drives the scene with
 * real touch events, clicks, intents, menu calls and activity results, and checks views,
 * preferences, started activities and broadcasts. Waiting mixes real sleeps with idling the main
 * looper. Tests share the application's preferences and the active theme on disk, so tearDown
 * destroys the activity and resets the theme after each test.
 */
package com.vivo.launcher.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.scene.theme.data.ThemeItem;
import com.vivo.launcher.scene.theme.ui.IconItemView;
import com.vivo.launcher.theme.ThemeDeleteBroadcaster;
import com.vivo.launcher.theme.VivoThemeTabActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SceneLauncherFragmentTest {
    private Application app;
    private ActivityController<Launcher> controller;
    /**
     * Set by start() and replaced on each restart, so after a restart it points at the new
     * activity's fragment.
     */
    private SceneLauncherFragment scene;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Tests that never call start() leave the controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Resets the active theme on disk so the next test does not inherit a theme this one
        // installed or a layout it moved.
        new SceneThemeRes(app, null).resetActiveTheme();
    }

    /** Starts the launcher as HOME does and waits until its scene is built. */
    private void start() {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        // The lookup goes by tag, so a renamed tag makes scene null and waitReady fails with a
        // NullPointerException.
        scene = (SceneLauncherFragment) controller.get().getFragmentManager().findFragmentByTag("Fragment.Scene.Launcher");
        waitReady();
    }

    private void waitReady() {
        // Polls up to 1000 rounds of 10 ms, about ten seconds. If the scene is still not ready
        // after that, the assert below fails rather than the loop hanging.
        for (int i = 0; i < 1000 && !scene.isSceneReady(); i++) {
            pause(10);
        }
        assertTrue(scene.isSceneReady());
        // A further second on the main looper lets the work the scene posts once it is ready run
        // before the test looks at the views.
        idle(1000);
    }

    /** Starts as on any later start: the welcome was already seen (it blocks the menu while shown). */
    private void startAfterWelcome() {
        // Writes false directly because the welcome test shows that tapping the welcome's use
        // button stores false under this key. commit() finishes the write before the fragment
        // reads the key at start.
        app.getSharedPreferences(LauncherApplication.getPrefsName(), 0).edit().putBoolean("pref.scene.first_launch", false).commit();
        start();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits on the clock the code reads (the loader threads, the click and press timers run on it). */
    private static void pause(long millis) {
        try {
            // Real time passes first so work on other threads can advance. The same span is then
            // idled on the main looper so both clocks move together.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(millis);
    }

    /** Lets the pager's scroll run to its end, one frame at a time. */
    private void settle() {
        settle(scene.mainScreenView);
    }

    private static void settle(View pager) {
        // 100 frames of 16 ms cover 1.6 s. Calling computeScroll after each step moves the
        // scroller as a drawn frame would.
        for (int i = 0; i < 100; i++) {
            idle(16);
            pager.computeScroll();
        }
    }

    private IconItemView item(String activityClass) {
        for (int i = 0; i < scene.mainScreenView.getChildCount(); i++) {
            View child = scene.mainScreenView.getChildAt(i);
            // Every child's tag is cast to ThemeItem, so a child tagged with anything else throws
            // here. Children whose intent is null are skipped.
            ThemeItem info = (ThemeItem) child.getTag();
            if (info.intent != null && info.intent.getComponent().getClassName().equals(activityClass)) {
                return (IconItemView) child;
            }
        }
        return null;
    }

    private void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time for every event, including moves and ups. The event
        // is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void firstStartShowsTheWelcomeThenTheDefaultScene() {
        start();
        // 3 page backgrounds, the page frame, 4 hot-spots, an animation and the clock
        assertEquals(10, scene.mainScreenView.getChildCount());
        assertNotNull(item("com.android.contacts.TwelveKeyDialer"));
        assertEquals(View.VISIBLE, scene.welcomeView.getVisibility());
        assertEquals(View.GONE, scene.loadingLayout.getVisibility());

        // The welcome is dismissed by a plain click. The next test reaches the same button through
        // real touches.
        scene.welcomeView.findViewById(R.id.welcome_use).performClick();
        idle(1000);
        assertNull(scene.welcomeView);
        assertFalse(app.getSharedPreferences(LauncherApplication.getPrefsName(), 0).getBoolean("pref.scene.first_launch", true));
        // Only the last broadcast is checked, so this holds only if the install-shortcut broadcast
        // is sent after any other broadcast from this step.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // The notice is checked only after another 1.5 s of looper time has passed.
        idle(1500);
        assertEquals(View.VISIBLE, scene.noticeView.getVisibility());
        scene.noticeView.performClick();
        assertNull(scene.noticeView);

        // The restart reads the stored flag, so the welcome must not come back.
        controller.pause().stop().destroy();
        start();
        assertNull(scene.welcomeView);
    }

    @Test
    public void startTappedOnTheWelcomeSetsTheWallpaperAndShowsTheHome() {
        start();
        View screen = controller.get().getWindow().getDecorView();
        touch(screen, MotionEvent.ACTION_DOWN, 400, 300);
        // Nine moves, 40 px apart from 380 down to 60, each 10 ms after the last, make a leftward
        // swipe on the decor view to the welcome's next page.
        for (int x = 380; x >= 60; x -= 40) {
            idle(10);
            touch(screen, MotionEvent.ACTION_MOVE, x, 300);
        }
        touch(screen, MotionEvent.ACTION_UP, 60, 300);
        settle(scene.welcomeView);
        View use = scene.welcomeView.findViewById(R.id.welcome_use);
        int[] at = new int[2];
        use.getLocationOnScreen(at);
        // The tap lands on the centre of the use button in screen coordinates. It goes through the
        // decor view, so hit-testing decides which view gets it.
        touch(screen, MotionEvent.ACTION_DOWN, at[0] + use.getWidth() / 2, at[1] + use.getHeight() / 2);
        touch(screen, MotionEvent.ACTION_UP, at[0] + use.getWidth() / 2, at[1] + use.getHeight() / 2);
        idle(1000);

        assertNull(scene.welcomeView);
        assertTrue(scene.mainScreenView.isShown());
        // the built-in wallpaper, scaled to the screen
        assertEquals(480, stubs.ShadowWallpaperManager.wallpaper.getWidth());
        assertEquals(800, stubs.ShadowWallpaperManager.wallpaper.getHeight());
    }

    @Test
    public void pagesSwipeAndHomeReturnsToTheFirstPage() {
        startAfterWelcome();
        View layer = scene.dragLayer;
        // The swipe runs from x=400 to x=60. Once the scroller settles, scrollX is 480, one page
        // width on the 480 px wide screen.
        touch(layer, MotionEvent.ACTION_DOWN, 400, 300);
        for (int x = 380; x >= 60; x -= 40) {
            idle(10);
            touch(layer, MotionEvent.ACTION_MOVE, x, 300);
        }
        touch(layer, MotionEvent.ACTION_UP, 60, 300);
        settle();
        assertEquals(480, scene.mainScreenView.getScrollX());

        // A HOME intent handed to the scene scrolls it back to x=0.
        scene.handleIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        settle();
        assertEquals(0, scene.mainScreenView.getScrollX());
    }

    @Test
    public void hotSpotOpensTheChooserAndTheChoiceIsRemembered() {
        for (String name : new String[] {"com.example.dialer.Dial", "com.example.phone.Keypad"}) {
            // The package is the class name up to its last dot: "com.example.dialer.Dial" gives
            // "com.example.dialer". Both activities take ACTION_DIAL on tel: in the default
            // category, so the chooser lists two.
            ComponentName dialer = new ComponentName(name.substring(0, name.lastIndexOf('.')), name);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("tel");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        }
        startAfterWelcome();
        ShadowActivity host = shadowOf(controller.get());
        item("com.android.contacts.TwelveKeyDialer").performClick();
        ShadowActivity.IntentForResult chooser = host.getNextStartedActivityForResult();
        assertEquals(ChoiceAppDialog.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals("phone", chooser.intent.getStringExtra("enterflag"));

        ChoiceAppDialog dialog = Robolectric.buildActivity(ChoiceAppDialog.class, chooser.intent).setup().get();
        ListView list = (ListView) dialog.findViewById(R.id.m_choice_list_view_id);
        assertEquals(2, list.getAdapter().getCount());
        // The no-default view is clicked before the list choice. After that, the result carries
        // code 100 and the chosen component in choice_cmp, which the scene keeps.
        dialog.findViewById(R.id.m_choice_no_default_view_id).performClick();
        // The ListView has no children until it is measured and laid out, so getChildAt(1) would
        // return null without these two calls.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(100, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        String chosen = result.getStringExtra("choice_cmp");

        // The chooser's result is passed back by hand, with the request code the scene used,
        // because the dialog ran in its own controller.
        scene.onActivityResult(chooser.requestCode, 100, result);
        assertEquals(chosen, host.getNextStartedActivity().getComponent().flattenToString());

        // 850 ms pass on both clocks, which the click timer reads, before the second click.
        pause(850);
        shadowOf(app).clearNextStartedActivities();
        item("com.android.contacts.TwelveKeyDialer").performClick();
        Intent started = host.getNextStartedActivity();
        assertEquals(chosen, started.getComponent().flattenToString());
        // Drains every activity started by the second click and checks that none is the chooser.
        for (Intent other = started; other != null; other = host.getNextStartedActivity()) {
            assertFalse(ChoiceAppDialog.class.getName().equals(other.getComponent().getClassName()));
        }
    }

    @Test
    public void hotSpotWithoutAnyAppOffersTheAppStore() {
        startAfterWelcome();
        // No activity is registered for the dialer hot-spot in this test, so the click raises an
        // alert dialog instead of the chooser.
        item("com.android.contacts.TwelveKeyDialer").performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AppStore.class.getName(), store.getComponent().getClassName());
    }

    @Test
    public void draggedItemKeepsItsPlaceAfterRestartUntilReverted() {
        startAfterWelcome();
        IconItemView phone = item("com.android.contacts.TwelveKeyDialer");
        // The long click starts the drag. The touches on the drag layer then carry it.
        assertTrue(phone.performLongClick());
        View layer = scene.dragLayer;
        // The finger moves by +100, -200 from (100, 600) to (200, 400). The phone starts at (60,
        // 560), so it ends at (160, 360).
        touch(layer, MotionEvent.ACTION_DOWN, 100, 600);
        // The 150 ms pause lets the press timer run on both clocks before the first move.
        pause(150);
        touch(layer, MotionEvent.ACTION_MOVE, 150, 500);
        touch(layer, MotionEvent.ACTION_MOVE, 200, 400);
        touch(layer, MotionEvent.ACTION_UP, 200, 400);
        idle(500);
        ThemeItem moved = (ThemeItem) phone.getTag();
        assertEquals(160, moved.cellX);
        assertEquals(360, moved.cellY);

        controller.pause().stop().destroy();
        startAfterWelcome();
        phone = item("com.android.contacts.TwelveKeyDialer");
        assertEquals(160, ((ThemeItem) phone.getTag()).cellX);
        assertEquals(360, ((ThemeItem) phone.getTag()).cellY);

        RoboMenu menu = new RoboMenu(app);
        pause(850);
        // Menu item 3 appears only once the layout has changed. The menu test checks that it is
        // absent on an untouched layout.
        assertTrue(scene.prepareMenu(menu));
        assertNotNull(menu.findItem(3));
        scene.handleMenuItem(menu.findItem(3));
        phone = item("com.android.contacts.TwelveKeyDialer");
        // (60, 560) is the bundled position (90, 840) at 720x1200 divided by that test's scale of
        // 1.5, which is what the 480x800 screen gets.
        assertEquals(60, ((ThemeItem) phone.getTag()).cellX);
        assertEquals(560, ((ThemeItem) phone.getTag()).cellY);
    }

    @Test
    public void deletedRunningThemeReloadsTheSceneOnResume() {
        startAfterWelcome();
        // The broadcast says the running theme was deleted. The scene acts on it only at the next
        // resume, so the reload is checked after pause().resume().
        app.sendBroadcast(new Intent(ThemeDeleteBroadcaster.DELETED_ACTION)
                .putExtra(ThemeDeleteBroadcaster.EXTRA_IS_DELETED, true));
        idle(100);
        controller.pause().resume();
        assertFalse(scene.isSceneReady());
        assertEquals(View.VISIBLE, scene.loadingLayout.getVisibility());
        waitReady();
        // After the reload the scene has the same ten children as a first start.
        assertEquals(10, scene.mainScreenView.getChildCount());
        assertEquals(View.GONE, scene.loadingLayout.getVisibility());
    }

    @Test
    public void menuOpensTheThemeCentreOnItsSceneTab() {
        startAfterWelcome();
        RoboMenu menu = new RoboMenu(app);
        // 850 ms pass on both clocks before the menu is prepared, as in the revert test.
        pause(850);
        assertTrue(scene.prepareMenu(menu));
        assertNull(menu.findItem(3));
        // The item is built by hand with id 2 and handed to handleMenuItem, so the check covers
        // only what that id triggers.
        scene.handleMenuItem(menu.add(1, 2, 0, "theme"));
        Intent theme = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VivoThemeTabActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("scene_menu", theme.getStringExtra("state"));
    }
}
