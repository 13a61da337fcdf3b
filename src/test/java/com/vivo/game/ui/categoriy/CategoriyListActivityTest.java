/*
 * Checks the category list, which shows its categories two to a row from the stub server. A
 * category opens its game list with that category's id, the online category opens the online games
 * screen, and an odd last category sits alone on its row. The first test builds the category
 * activity directly. The second reaches it as a tab through the GameCentre helpers, whose open,
 * tab, tap and idleUntil calls drive the whole app.
 */
package com.vivo.game.ui.categoriy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.vivo.game.ui.GameCentre;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.DoubleBaseListView;
import com.vivo.game.ui.recommend.online.OnlineGameActivity;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class CategoriyListActivityTest {
    // Runs the main looper every 25 ms until the condition holds or 200 rounds (about 5 s) pass.
    // It returns silently on timeout, so the assertion that follows reports the failure.
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCategoryOpensItsGamesAndTheOnlineCategoryTheOnlineGames() throws Exception {
        stubs.StubServer.start();
        CategoriyListActivity categories = Robolectric.buildActivity(CategoriyListActivity.class).setup().get();
        DoubleBaseListView list = (DoubleBaseListView) categories.findViewById(R.id.double_list);
        // The adapter counts rows, each with a left and a right item, so four rows can hold up to
        // eight categories.
        idleUntil(() -> list.adapter.getCount() == 4);
        assertEquals(4, list.adapter.getCount());

        // Racing, the left one of the second row
        View row = list.adapter.getView(1, null, list.listView);
        row.findViewById(R.id.left_item).performClick();
        Intent racing = shadowOf(categories).getNextStartedActivity();
        // The started intent carries the category id as a long; 0 is the default, so a missing
        // extra also fails the check.
        assertEquals(3L, racing.getLongExtra("id", 0));
        CategoriyListItemActivity item = Robolectric.buildActivity(CategoriyListItemActivity.class, racing).setup().get();
        // Page 0 of the view pager is the list read here as the hot games. It loads
        // asynchronously, hence the wait before counting.
        BaseListView hot = (BaseListView) ((ViewPager) item.findViewById(R.id.vPager)).getChildAt(0);
        idleUntil(() -> hot.adapter != null && hot.adapter.getCount() > 0);
        assertEquals(3, hot.adapter.getCount());
        assertEquals("Kart Stars", ((GameItem) hot.adapter.getItem(0)).getTitle());

        // Row 2's right item is the online category, which opens the online games activity instead
        // of a category list.
        list.adapter.getView(2, null, list.listView).findViewById(R.id.right_item).performClick();
        assertEquals(OnlineGameActivity.class.getName(),
                shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyCategoryShowsAnOddLastOneAlone() throws Exception {
        // Tab index 2 of the opened tab activity is the category list.
        CategoriyListActivity categories = (CategoriyListActivity) GameCentre.tab(GameCentre.open(), 2);
        DoubleBaseListView list = (DoubleBaseListView) categories.findViewById(R.id.double_list);
        // Also waits until the list view has laid out all four rows, since getChildAt reads
        // laid-out views, not adapter data.
        GameCentre.idleUntil(() -> list.adapter.getCount() == 4 && list.listView.getChildCount() == 4);
        View last = list.listView.getChildAt(3);
        assertEquals("Casual", ((TextView) last.findViewById(R.id.left_item).findViewById(R.id.game_item_title)).getText());
        assertTrue(last.findViewById(R.id.left_item).isShown());
        // The last row holds one category only, so its right slot must not be shown.
        assertFalse(last.findViewById(R.id.right_item).isShown());

        GameCentre.tap(last.findViewById(R.id.left_item));
        Intent casual = shadowOf(categories).getNextStartedActivity();
        assertEquals(6L, casual.getLongExtra("id", 0));
    }
}
