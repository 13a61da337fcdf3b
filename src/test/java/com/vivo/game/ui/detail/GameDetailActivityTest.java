/*
 * Exercises the game detail screen and the comment screens around it against the stub server.
 * openStarRacer follows the path a user takes: it forces the content provider into being, opens
 * the first topic's game list, and taps the second game. It then builds the detail activity from
 * the intent that tap recorded and waits until the game's data has loaded. Every test but the last
 * starts there; the last reaches a detail page through the GameCentre helpers. Robolectric only
 * records started activities and does not deliver results, so each step builds the next activity
 * from the recorded intent and passes results back with receiveResult.
 */
package com.vivo.game.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.ui.GameCentre;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.recommend.GameListActivity;
import com.vivo.launcher.R;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    /**
     * Up to 200 rounds of 25 ms, running the main looper each round, and silent on timeout. It is
     * package-private, so ReportBugListActivityTest reuses it.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Star Racer's detail, opened from the first topic's list as a person would. */
    static GameDetailActivity openStarRacer() throws Exception {
        stubs.StubServer.start();
        // Android creates the game centre's provider when the process starts; Robolectric when first asked.
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(com.vivo.game.provider.GameProviderUris.GAMES_URI, null, null, null, null).close();
        // The extras the game list is built from, as a topic screen would send them.
        Bundle topic = new Bundle();
        topic.putLong("id", 1);
        topic.putString("name", "Racing weekend");
        topic.putString("desc", "Fast games");
        topic.putInt("origin", 53);
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class).putExtras(topic)).setup().get();
        BaseListView games = (BaseListView) list.findViewById(R.id.common_list_view);
        // Four games in the topic; the click uses position 1 and id 1, the second entry.
        idleUntil(() -> games.adapter.getCount() == 4);
        games.listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
        // gameData is set once the detail request has answered, and the tests read the views it
        // fills.
        idleUntil(() -> activity.gameData != null);
        return activity;
    }

    @Test
    public void aGameOpensFromAListWithScreenshotsCommentsAndRelatedGames() throws Exception {
        GameDetailActivity detail = openStarRacer();
        assertEquals("Star Racer", ((TextView) detail.findViewById(R.id.game_item_title)).getText().toString());
        // These counts come from the stub server's data for this game: 3 screenshots, 3 of 14
        // comments inline (so the "more" link shows), and 2 related games.
        assertEquals(3, detail.screenshotAdapter.getCount());
        assertEquals(3, detail.commentArea.getChildCount());
        assertEquals("14 comments", detail.commentAmountText.getText().toString());
        assertEquals(View.VISIBLE, detail.showMoreComments.getVisibility());
        assertEquals(2, detail.recommendGridView.gridView.getAdapter().getCount());
    }

    @Test
    public void moreCommentsPageAndANewCommentGoesOnTop() throws Exception {
        GameDetailActivity detail = openStarRacer();
        detail.showMoreComments.performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, more).setup().get();
        CommentListView list = (CommentListView) comments.findViewById(R.id.list_view);
        // The comments page shows 10 at first; clicking the footer loads the rest, 14 in all.
        idleUntil(() -> list.adapter.getCount() == 10);
        list.footerView.performClick();
        idleUntil(() -> list.adapter.getCount() == 14);
        assertEquals(14, list.adapter.getCount());

        // The game's package is installed before the create button is pressed, and the comment
        // form is opened with it in place.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.starracer";
        installed.versionCode = 10;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        list.getCreateCommentButton().performClick();
        Intent write = shadowOf(comments).getNextStartedActivity();
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, write).setup().get();
        ((RatingBar) create.findViewById(R.id.comment_create_ratingbar)).setRating(4);
        create.contentEdit.setText("Fast and fair");
        create.findViewById(R.id.commit_view).performClick();
        // Committing sends the comment to the stub server, and the form finishes when that
        // completes, so the wait is on isFinishing.
        idleUntil(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The result goes back with the same request intent. The new comment must then be first
        // and the total one higher: 14 + 1 = 15.
        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("Fast and fair", ((CommentDetail) list.adapter.getItem(0)).getComment());
        assertEquals(15, list.adapter.getCount());
    }

    @Test
    public void loggingInFromTheCommentsAddsNoEmptyComment() throws Exception {
        GameDetailActivity detail = openStarRacer();
        detail.showMoreComments.performClick(); // (below the screen's fold, as in the test above)
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        CommentListView list = (CommentListView) comments.findViewById(R.id.list_view);
        idleUntil(() -> list.adapter.getCount() == 10);
        String firstComment = ((CommentDetail) list.adapter.getItem(0)).getComment();

        // The login is reached through the comments page's options menu item with the login label.
        GameCentre.menu(comments, comments.getString(R.string.game_login));
        com.vivo.account.base.activity.LoginActivity login = GameCentre.follow(com.vivo.account.base.activity.LoginActivity.class);
        GameCentre.logIn(login, "player@example.com", "secret123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login's result is handed back the same way a comment form's is. The list must stay
        // at 10 items with the same first comment.
        shadowOf(comments).receiveResult(login.getIntent(), Activity.RESULT_OK, shadowOf(login).getResultIntent());

        // (the login's reply was taken for a new comment: an empty one went on top)
        assertEquals(10, list.adapter.getCount());
        assertEquals(firstComment, ((CommentDetail) list.adapter.getItem(0)).getComment());
    }

    @Test
    public void afterCommentingHereTheCommentsPageShowsTheNewAverage() throws Exception {
        GameDetailActivity detail = openStarRacer();
        // Installed before the form opens, as in the comments test above.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.starracer";
        installed.versionCode = 10;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        detail.findViewById(R.id.create_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, write).setup().get();
        ((RatingBar) create.findViewById(R.id.comment_create_ratingbar)).setRating(1);
        create.findViewById(R.id.commit_view).performClick();
        idleUntil(create::isFinishing);
        // The detail page gets the result and updates its average. The comments page opened next
        // must show the same average text.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(create).getResultIntent());

        detail.showMoreComments.performClick();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        CommentListView list = (CommentListView) comments.findViewById(R.id.list_view);
        idleUntil(() -> list.adapter.getCount() == 10);
        // (the comments page showed the new comment's own stars, 1.0, as the average)
        assertEquals(detail.commentAverageScore.getText().toString(),
                ((TextView) comments.findViewById(R.id.comment_average_score)).getText().toString());
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void relatedTitlesAndTheHeldDownloadsLabelRead() throws Exception {
        // Index 2 picks which game of the top list is opened.
        GameDetailActivity detail = GameCentre.openTopGame(GameCentre.open(), 2); // on mobile data
        GridView related = detail.recommendGridView.gridView;
        // One related game is expected in the grid.
        GameCentre.idleUntil(() -> related.getChildCount() == 1);
        TextView title = (TextView) related.getChildAt(0).findViewById(R.id.game_item_title);
        assertEquals("Legends of Jade Online", title.getText().toString());
        // all its drawn lines within the view, none cut to "..." (one line showed its first words alone)
        Layout drawn = title.getLayout();
        // Two checks on the layout: the last drawn line carries no ellipsis, and the full layout
        // height fits the text area inside the compound padding. Together they mean no line was
        // cut or clipped.
        assertTrue(drawn.getEllipsisCount(drawn.getLineCount() - 1) == 0
                && drawn.getHeight() <= title.getHeight() - title.getCompoundPaddingTop() - title.getCompoundPaddingBottom());
        // the label of the download held for Wi-Fi against the bar drawn behind it, left of its icon and label
        TextView label = (TextView) detail.findViewById(R.id.download_progress_text);
        // On mobile data, tapping the control holds the download for Wi-Fi, and the label then
        // shows the continue string.
        GameCentre.tap(detail.findViewById(R.id.download_control));
        GameCentre.idleUntil(() -> detail.getString(R.string.continue_label).equals(label.getText().toString()));
        View bar = detail.findViewById(R.id.download_control);
        // The control is drawn into an ARGB bitmap; the native graphics mode on this test makes
        // the drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        // Sampled an eighth of the way across and halfway down, left of the icon and label, to
        // read the bar colour behind the text.
        int behind = shot.getPixel(bar.getWidth() / 8, bar.getHeight() / 2);
        // The brightness difference must exceed 0.4 on a 0 to 1 scale; white text (1.0) over a bar
        // of 0.5 gives 0.5 and passes.
        assertTrue(Math.abs(light(behind) - light(label.getCurrentTextColor())) > 0.4);
    }

    /**
     * Weighted brightness from 0 to 1 with the common luma weights; pure white gives (0.299 +
     * 0.587 + 0.114) × 255 / 255 = 1.0.
     */
    private static double light(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }
}
