/*
 * Drives the app from its splash screen to the main tabs under Robolectric. With the stub server
 * running, the splash shows a dialog, and its positive button lets the flow go on. The test then
 * polls the main looper until the start of the tab activity is recorded, builds that activity from
 * the recorded intent, and switches through every tab by tag so each tab's activity exists. Last,
 * it waits for the recommend list's adapter to fill from the stub server. The shadow classes in
 * the config take over the framework's tab activity and tab host for the run.
 */
package com.vivo.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import com.vivo.game.ui.base.DoubleBaseListView;
import com.vivo.game.ui.categoriy.CategoriyListActivity;
import com.vivo.game.ui.manage.ManagementActivity;
import com.vivo.game.ui.recommend.RecommendListActivity;
import com.vivo.game.ui.recommend.online.OnlineGameActivity;
import com.vivo.game.ui.top.TopListActivity;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import android.widget.TabHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class LogoActivityTest {
    @Test
    public void splashAsksForMobileDataThenOpensTheTabsWithTheRecommendList() throws Exception {
        // Started before the splash activity is built, so every request the activities make from
        // here on can be answered.
        stubs.StubServer.start();
        Robolectric.buildActivity(LogoActivity.class).setup();
        // getLatestDialog returns the most recent dialog Robolectric saw shown; the cast holds
        // only if the splash shows an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button is the step the polling loop below waits on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), and drains the main looper each round so
        // posted work runs. If no started activity is ever recorded, next stays null and the
        // assertion below fails with a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(VivoGameTabActivity.class.getName(), next.getComponent().getClassName());
        VivoGameTabActivity tabs = Robolectric.buildActivity(VivoGameTabActivity.class, next).setup().get();
        // The tab host runs each tab's activity; the recommend tab is the first one shown.
        TabHost host = tabs.getTabHost();
        // Selecting each tag makes the local activity manager create that tab's activity. Ending
        // on the recommend tab leaves it current for the list checks below.
        for (String tab : new String[] {TopListActivity.class.getName(), CategoriyListActivity.class.getName(),
                OnlineGameActivity.class.getName(), ManagementActivity.class.getName(),
                RecommendListActivity.class.getName()}) {
            host.setCurrentTabByTag(tab);
            assertEquals(tab, tabs.getLocalActivityManager().getActivity(tab).getClass().getName());
        }
        RecommendListActivity recommend = (RecommendListActivity) tabs.getLocalActivityManager()
                .getActivity(RecommendListActivity.class.getName());
        DoubleBaseListView list = (DoubleBaseListView) recommend.findViewById(R.id.base_list_view);
        // Same bounded polling as above, until the adapter exists and holds rows; the five rows
        // expected come from the stub server's reply.
        for (int i = 0; i < 100 && (list.adapter == null || list.adapter.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.adapter.getCount());
    }
}
