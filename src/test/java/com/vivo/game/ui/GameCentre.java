package com.vivo.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.launcher.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game centre as a person meets it: its icon's splash (LogoActivity) opens the tabs; touches go
 * through dispatchTouchEvent at a view's place on the screen, text is typed key by key, and the
 * activities the program starts are started as Android would. Test classes that use the tabs run
 * with the TabActivity/TabHost shadows of stubs/.
 */
public final class GameCentre {
    private GameCentre() {
    }

    /** Lets the program run (its clock going with the real one) until done, at most 5 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Joins the phone to Wi-Fi (or back to mobile data), and the system tells the change. */
    public static void wifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the game centre's icon: the splash (accepting its mobile-data question) opens the tabs. */
    public static VivoGameTabActivity open() throws Exception {
        stubs.StubServer.start();
        Robolectric.buildActivity(LogoActivity.class).setup();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return follow(VivoGameTabActivity.class);
    }

    /** Taps the tab with the index and returns its activity. */
    public static Activity tab(VivoGameTabActivity tabs, int index) throws Exception {
        tap(tabs.getTabWidget().getChildTabViewAt(index));
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the first game of the Top tab (Kart Stars, the stand-in's favourite) and opens its detail page. */
    public static GameDetailActivity openTopGame(VivoGameTabActivity tabs) throws Exception {
        return openTopGame(tabs, 0);
    }

    /** Taps the game at the place in the Top tab's favourites (2: Mystic Realm Online) and opens its detail page. */
    public static GameDetailActivity openTopGame(VivoGameTabActivity tabs, int place) throws Exception {
        Activity top = tab(tabs, 1);
        BaseListView favor = (BaseListView) ((ViewPager) top.findViewById(R.id.vPager)).getChildAt(0);
        idleUntil(() -> favor.listView.getChildCount() > place + 1);
        tap(favor.listView.getChildAt(place));
        GameDetailActivity detail = follow(GameDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.package_install_area).isShown());
        return detail;
    }

    /** Types the account and password into the login screen, taps its login button and waits for it to close. */
    public static void logIn(com.vivo.account.base.activity.LoginActivity login, String account, String password)
            throws InterruptedException {
        tap(login.findViewById(R.id.account_num_input));
        type(login.findViewById(R.id.account_num_input), account);
        tap(login.findViewById(R.id.account_password_input));
        type(login.findViewById(R.id.account_password_input), password);
        tap(login.findViewById(R.id.account_login));
        idleUntil(login::isFinishing);
    }

    /** Starts the activity of the type that the program asked for last (waiting for it). */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && !type.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = null;
            }
        }
        if (next == null) {
            throw new AssertionError("not started: " + type.getName());
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger's tap in the middle of the view, dispatched to its window where it is shown. */
    public static void tap(View view) {
        com.vivo.launcher.classic.ClassicLauncherFragmentTest.tap(view);
    }

    /** A finger's drag over the view from one height (a fraction of the view) to another. */
    public static void drag(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + view.getHeight() * (from + (to - from) * i / 10f);
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 40, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the focused view of the window that the view is in, key by key. */
    public static void type(View view, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            view.getRootView().dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and lets go of a key in the activity's window. */
    public static void press(Activity activity, int keyCode) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the menu key and taps the item with the title in the menu panel that opens (under
     * Robolectric a tab's panel opens once: a later menu is opened from another tab).
     */
    public static void menu(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<View>();
        press(activity, KeyEvent.KEYCODE_MENU);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG) {
                window.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        tap(found.get(0));
    }
}
