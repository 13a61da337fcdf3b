/*
 * Drives the search screen in two ways. The first test works on the activity directly: it taps a
 * hot word, picks a suggestion for typed text, then clears the history through its confirmation
 * dialog. The second enters search from the game centre's category tab, types a query and scrolls
 * until every result page is loaded. Hot words, results and suggestions arrive asynchronously, so
 * each step polls before asserting. The history is read back through the activity's own content
 * resolver.
 */
package com.vivo.game.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.GameCentre;
import com.vivo.launcher.R;
import com.vivo.game.util.GameItem;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class SearchListActivityTest {
    // Up to 200 rounds of 25 ms, draining the main looper each time; it returns silently on
    // timeout, so the next assertion reports a failure.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchByHotWordBySuggestionThenClearTheHistory() throws Exception {
        stubs.StubServer.start();
        // Android creates the game centre's provider when the process starts; Robolectric when first asked.
        RuntimeEnvironment.getApplication().getContentResolver().query(GameProviderUris.GAMES_URI, null, null, null, null).close();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        // The hot word grid counts as ready once its adapter exists and holds six words; the first
        // word must be "racer".
        idleUntil(() -> search.gridView.getAdapter() != null && search.gridView.getAdapter().getCount() == 6);
        assertEquals("racer", search.gridView.getAdapter().getItem(0));

        // Tapping a hot word runs a search for it, and its first result must be Star Racer.
        search.gridView.performItemClick(null, 0, 0);
        idleUntil(() -> search.listView.adapter != null && search.listView.adapter.getCount() > 0);
        assertEquals("Star Racer", ((GameItem) search.listView.adapter.getItem(0)).getTitle());

        // Typing shows the suggestion pop-up. Picking its first entry searches for that entry,
        // which must narrow the results to exactly one game.
        search.keyWordEdit.setText("nin");
        idleUntil(() -> search.popList.getVisibility() == View.VISIBLE && search.popList.getAdapter() != null);
        assertEquals("Ninja Run", search.popList.getAdapter().getItem(0));
        search.popList.performItemClick(null, 0, 0);
        idleUntil(() -> search.listView.adapter.getCount() == 1);
        assertEquals("Ninja Run", ((GameItem) search.listView.adapter.getItem(0)).getTitle());

        // With the box emptied, the pop-up holds 3 rows, and the row at index 2 is the clear row.
        // That row is built here with getView so that it can be clicked.
        search.keyWordEdit.setText("");
        assertEquals(3, search.popList.getAdapter().getCount());
        View clear = search.popList.getAdapter().getView(2, null, search.popList);
        assertEquals("Clear search history", ((TextView) clear).getText().toString());
        clear.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor history = search.resolver.query(GameProviderUris.SEARCH_HISTORY_URI, null, null, null, null);
        assertEquals(0, history.getCount());
        history.close();
    }

    @Test
    public void aSearchWithSeveralPagesShowsItsPages() throws Exception {
        // Opens the game centre at tab index 2 and enters search from that tab's search button,
        // the way a user would.
        android.app.Activity categories = GameCentre.tab(GameCentre.open(), 2);
        GameCentre.tap(categories.findViewById(R.id.search_btn));
        SearchListActivity search = GameCentre.follow(SearchListActivity.class);
        GameCentre.tap(search.keyWordEdit);
        GameCentre.type(search.keyWordEdit, "game");
        GameCentre.tap(search.findViewById(R.id.search_area_btn));
        // every game of the stand-in is "a game of the stand-in game server": 24 hits, pages of 10
        GameCentre.idleUntil(() -> search.listView.adapter != null && search.listView.adapter.getCount() == 10);
        assertTrue(search.listView.isShown());
        assertFalse(search.gridView.isShown());
        // Each drag from 90% to 10% of the list's height scrolls toward the end so that the next
        // page loads. Each wait needs the count to grow past the count before the drag. The loop
        // stops at 24 rows or after 10 drags. With pages of 10 this is two drags: 10, then 20,
        // then 24.
        for (int i = 0; i < 10 && search.listView.adapter.getCount() < 24; i++) {
            int shown = search.listView.adapter.getCount();
            GameCentre.drag(search.listView, 0.9f, 0.1f);
            GameCentre.idleUntil(() -> search.listView.adapter.getCount() > shown);
        }
        assertEquals(24, search.listView.adapter.getCount());
        assertTrue(search.listView.isShown());
    }
}
