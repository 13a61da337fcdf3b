/*
 * Tests that the topic list loads three topics from StubServer, and that clicking the second one
 * starts an intent carrying id 2. The game list activity built from that intent must then show the
 * topic's description and six games, with Block Quest first. Loading finishes off the main thread,
 * so a polling helper waits for each adapter to fill.
 */
package com.vivo.game.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {
    /**
     * Polls at most 200 times, 25 ms apart (about 5 s), draining the main looper each round so
     * posted results reach the adapter. On timeout it returns quietly and leaves the following
     * assertion to fail.
     */
    private static void waitFor(BaseListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.adapter.getCount() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTopicOpensWithItsDescriptionAndGames() throws Exception {
        stubs.StubServer.start();
        SubjectListActivity topics = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        BaseListView list = (BaseListView) topics.findViewById(R.id.common_list_view);
        waitFor(list, 3);
        assertEquals(3, list.adapter.getCount());
        // the second topic; row 0 of the list view is the first topic
        list.listView.performItemClick(null, 1, 1);
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(2L, opened.getLongExtra("id", 0));

        // The started intent is handed unchanged to the new activity, so its id extra decides
        // which topic's description and games are loaded.
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class, opened).setup().get();
        assertEquals("Puzzles that make you think.", ((TextView) games.findViewById(R.id.subject_des)).getText().toString());
        BaseListView gameList = (BaseListView) games.findViewById(R.id.common_list_view);
        waitFor(gameList, 6);
        assertEquals(6, gameList.adapter.getCount());
        assertEquals("Block Quest", ((GameItem) gameList.adapter.getItem(0)).getTitle());
    }
}
