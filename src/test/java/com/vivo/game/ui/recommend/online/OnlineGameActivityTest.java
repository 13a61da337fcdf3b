/*
 * Walks from the online games list, through its third button, to the gift bag list and then to one
 * bag's detail screen. At each step it checks the extras of the started intent, and at the end the
 * result the detail screen sets for its caller. Each activity is built from the intent the
 * previous one started. Data comes from StubServer, so every step polls the main looper until its
 * view is filled.
 */
package com.vivo.game.ui.recommend.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameActivityTest {
    /**
     * The same polling as the other list tests, but with a condition in place of a count: at most
     * 200 rounds of 25 ms, after which the assertions decide.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlineGamesListAndAGiftBagOpensWithItsGameAndGifts() throws Exception {
        stubs.StubServer.start();
        OnlineGameActivity online = Robolectric.buildActivity(OnlineGameActivity.class).setup().get();
        BaseListView list = (BaseListView) online.findViewById(R.id.common_list_view);
        idleUntil(() -> list.adapter.getCount() == 2);
        assertEquals("Mystic Realm Online", ((GameItem) list.adapter.getItem(0)).getTitle());

        online.findViewById(R.id.third_btn).performClick();
        Intent bags = shadowOf(online).getNextStartedActivity();
        // The button's intent must carry type 3, and that same intent is used to build the spread
        // list below.
        assertEquals(3, bags.getIntExtra("type", 0));
        ListSpreadActivity spread = Robolectric.buildActivity(ListSpreadActivity.class, bags).setup().get();
        BaseListView bagList = (BaseListView) spread.findViewById(R.id.common_list_view);
        idleUntil(() -> bagList.adapter.getCount() == 2);
        // Clicking position 0 of the bag list must start a detail intent whose id extra is 4.
        bagList.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(spread).getNextStartedActivity();
        assertEquals(4L, detail.getLongExtra("id", 0));

        ListSpreadItemActivity item = Robolectric.buildActivity(ListSpreadItemActivity.class, detail).setup().get();
        // The game item view is waited on until it is visible, and only then are its title and
        // gift count texts read.
        idleUntil(() -> item.findViewById(R.id.game_item).getVisibility() == View.VISIBLE);
        assertEquals("Legends of Jade Online", ((TextView) item.findViewById(R.id.game_item_title)).getText().toString());
        assertEquals("50 gifts left", ((TextView) item.findViewById(R.id.gift_count)).getText().toString());
        // the list learns the gifts of the bag it opened
        assertEquals(5, shadowOf(item).getResultCode());
        assertEquals(50, shadowOf(item).getResultIntent().getIntExtra("gift", 0));
    }
}
