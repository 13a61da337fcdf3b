/*
 * Walks the search screen through one session against the stub server: a hot word search, a search
 * picked from the suggestions shown while typing, then clearing the history through its confirm
 * dialog. The same history_area list shows suggestions while the box holds text and the history
 * with a clear row when the box is empty, so each step sets the box text before reading the list.
 */
package com.evmerel.appstore.ui.search;

import static com.evmerel.appstore.ui.AppStoreTest.count;
import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.evmerel.appstore.ui.base.BaseListView;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search tab: hot words, suggestions while typing, the search history and clearing it, the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void hotWordSuggestionAndHistorySearchThenTheHistoryIsCleared() throws Exception {
        stubs.StubServer.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView hotWords = search.findViewById(R.id.hot_words_list);
        waitFor(() -> count(hotWords) == 8);
        assertEquals("note", hotWords.getItemAtPosition(1));
        // Clicking position 1 searches for its word; the results list then holds one hit.
        hotWords.performItemClick(null, 1, 0);
        ListView results = ((BaseListView) search.findViewById(R.id.search_list_view)).listView;
        waitFor(() -> count(results) > 0);
        assertEquals(1, count(results));
        View over = search.findViewById(R.id.search_area); // the results hide the hot words under them
        org.junit.Assert.assertTrue(over.isShown() && over.isOpaque());

        EditText box = search.findViewById(R.id.search_key_word);
        ListView under = search.findViewById(R.id.history_area);
        // Typing "we" turns the list under the box into suggestions, led by "Easy Weather".
        box.setText("we");
        waitFor(() -> under.getVisibility() == View.VISIBLE && under.getCount() > 1);
        assertEquals("Easy Weather", under.getItemAtPosition(0));
        under.performItemClick(null, 0, 0);
        waitFor(() -> count(results) > 0 && search.searchEditText.getText().toString().equals("Easy Weather"));
        assertEquals(1, count(results));

        // With the box empty the list holds both earlier searches, latest first, and the clear row
        // last, at index 2.
        box.setText("");
        assertEquals(View.VISIBLE, under.getVisibility());
        assertEquals(3, under.getCount()); // two searches and the clear row
        assertEquals("Easy Weather", under.getItemAtPosition(0));
        under.performItemClick(null, 2, 0);
        // Robolectric's showDialog asks only onCreateDialog(int); the activity builds it in onCreateDialog(int, Bundle)
        AlertDialog ask = (AlertDialog) search.onCreateDialog(shadowOf(search).getLastShownDialogId(), null);
        ask.show();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Setting the empty text again rebuilds the list after the history is gone, so the list is
        // hidden.
        box.setText("");
        assertEquals(View.GONE, under.getVisibility()); // nothing left to show
        try (android.database.Cursor left = search.getContentResolver().query(
                com.evmerel.appstore.provider.AppstoreUris.SEARCH_HISTORY_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }
}
