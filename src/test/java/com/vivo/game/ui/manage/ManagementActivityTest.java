/*
 * Follows a downloaded game through the management tab. The tab's grid is hidden while empty,
 * shows the download while it runs, reads "open" once the package is installed and the broadcast
 * handled, and empties again when the package is removed. Services are run by hand through
 * OpenDownloadServiceTest.runStartedServices. Package broadcasts go straight to the receiver, and
 * a looper wait follows each step. Other tests check that topic names and game titles fit their
 * views, and that back leaves the long-press edit mode without closing the tab.
 */
package com.vivo.game.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.vivo.download.DownloadService;
import com.vivo.game.download.OpenDownloadService;
import com.vivo.game.download.OpenDownloadServiceTest;
import com.vivo.game.ui.GameCentre;
import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class ManagementActivityTest {
    // Reads the status label of the first cell; callers first wait for the grid to have a child,
    // since getChildAt(0) returns null before that.
    private static String label(GridView grid) {
        return ((TextView) grid.getChildAt(0).findViewById(R.id.download_text)).getText().toString();
    }

    @Test
    public void myGamesShowsADownloadItsInstallAndItsRemovalAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With Wi-Fi on, the tapped download runs and its cell reads as downloading.
        GameCentre.wifi(true);
        VivoGameTabActivity tabs = GameCentre.open();
        ManagementActivity games = (ManagementActivity) GameCentre.tab(tabs, 4);
        GridView grid = (GridView) games.findViewById(R.id.grid_view);
        GameCentre.idleUntil(() -> grid.getAdapter() != null);
        // No games yet, so the grid is not shown.
        assertFalse(grid.isShown());

        shadowOf(app).clearStartedServices(); // (those of the way in; Robolectric would run each as a new instance)
        // The download starts from the top game's detail page; the management tab is then selected
        // again to see its cell.
        GameCentre.tap(GameCentre.openTopGame(tabs).findViewById(R.id.download_control));
        GameCentre.tab(tabs, 4);
        GameCentre.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals(app.getString(R.string.game_downloading), label(grid));

        // the download finishes and the system installer installs the game
        OpenDownloadServiceTest.runStartedServices(app, DownloadService.class);
        OpenDownloadServiceTest.runStartedServices(app, OpenDownloadService.class);
        Intent[] installer = new Intent[1];
        // The one-element array lets the lambda keep the intent it found for the assertion below.
        GameCentre.idleUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.kartstars";
        installed.versionCode = 12;
        // The package goes into the shadow package manager the way the system installer would
        // place it.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // (Robolectric's manifest receivers do not match filters with a data scheme: the broadcast is handed on)
        new GameStatusChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
        // Runs the services the receiver started, so the cell can switch to the open label.
        OpenDownloadServiceTest.runStartedServices(app, OpenDownloadService.class);
        GameCentre.idleUntil(() -> app.getString(R.string.open).equals(label(grid)));
        assertEquals(app.getString(R.string.open), label(grid));

        // removed from the phone's settings: it leaves My games
        shadowOf(app.getPackageManager()).deletePackage(installed.packageName);
        // The removal broadcast goes to the receiver by hand, as for the install above.
        new GameStatusChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + installed.packageName)));
        OpenDownloadServiceTest.runStartedServices(app, OpenDownloadService.class);
        GameCentre.idleUntil(() -> grid.getAdapter().getCount() == 0);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(grid.isShown());
    }

    @Test
    public void myGamesTitlesAndTopicNamesReadWhole() throws Exception {
        GameCentre.wifi(true);
        VivoGameTabActivity tabs = GameCentre.open();
        ViewGroup topics = (ViewGroup) ((ViewGroup) GameCentre.tab(tabs, 0).findViewById(R.id.subject_list)).getChildAt(0);
        GameCentre.idleUntil(() -> topics.getChildCount() == 3);
        // Each topic's left edge must lie past the previous topic's right edge, so the names do
        // not overlap.
        for (int i = 1; i < 3; i++) { // a topic's name ends before the next one's begins
            assertTrue(topics.getChildAt(i).getLeft() > topics.getChildAt(i - 1).getRight());
        }
        GameCentre.tap(GameCentre.openTopGame(tabs).findViewById(R.id.download_control));
        // The download's cell appears in the management tab, index 4.
        GridView grid = (GridView) GameCentre.tab(tabs, 4).findViewById(R.id.grid_view);
        GameCentre.idleUntil(() -> grid.getChildCount() == 1);
        TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.game_item_title);
        assertEquals("Kart Stars", title.getText().toString());
        // a title wider than its cell goes on in a second line and ends in "..." beyond (one line showed its first word)
        assertTrue(title.getMaxLines() == 2 && title.getEllipsize() == TextUtils.TruncateAt.END);
    }

    /** A finger held on the middle of the view until the long press, then lifted. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Coordinates are in window space because the event is dispatched at the root view.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper past the long-press timeout, with a 100 ms margin, lets the pending
        // long-press callback run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backLeavesTheEditModeEveryTimeAndStaysInMyGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameCentre.wifi(true);
        VivoGameTabActivity tabs = GameCentre.open();
        GameCentre.tap(GameCentre.openTopGame(tabs).findViewById(R.id.download_control));
        ManagementActivity games = (ManagementActivity) GameCentre.tab(tabs, 4);
        GridView grid = (GridView) games.findViewById(R.id.grid_view);
        GameCentre.idleUntil(() -> grid.getChildCount() == 1);
        for (int round = 0; round < 2; round++) { // (a second round finished My games)
            longPress(grid.getChildAt(0));
            // The long press puts the cell in edit mode, which shows the remove label.
            assertEquals(app.getString(R.string.game_remove), label(grid));
            // Back must only end edit mode: the activity keeps running and the label returns to
            // downloading, checked on two rounds in a row.
            GameCentre.press(tabs, KeyEvent.KEYCODE_BACK);
            assertFalse(games.isFinishing());
            assertEquals(app.getString(R.string.game_downloading), label(grid));
        }
    }
}
