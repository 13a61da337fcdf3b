/*
 * Builds the game detail page on the given looper from the server's JSON. Message 1 carries the
 * JSON object. handleMessage copies it into a CommentInfo stored on GameDetailActivity, then fills
 * the header, description, screenshots, optional activity entry, rating summary, first three
 * comments and related-games grid before showing the page. Message 30 replaces the spinner with a
 * failure text. Other messages, and any message after the activity starts finishing, are dropped.
 * The download control's status comes from localStatus, which tries the provider row first and
 * then the installed package.
 */
package com.vivo.game.ui.detail;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vivo.game.adapter.ScreenshotAdapter;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.TabPagerAdapter;
import com.vivo.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills the detail page from the gameDetail reply (message 1), or says that it could not be
 * loaded (30).
 */
class DetailHandler extends Handler {
    private final GameDetailActivity activity;
    private final ImageLoader imageLoader;

    DetailHandler(GameDetailActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
        // One loader serves the icon, the screenshot strip and the full-screen screenshots.
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // The views of a finishing activity are left alone.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 30) {
            // Only the spinner is hidden and the text changed; loadingFrame itself stays visible.
            activity.loadingProgress.setVisibility(View.GONE);
            activity.loadingText.setText(R.string.game_load_failed);
            return;
        }
        if (msg.what != 1) {
            return;
        }
        JSONObject json = (JSONObject) msg.obj;
        CommentInfo game = new CommentInfo();
        game.setId(json.optLong("id"));
        game.setGameId(json.optLong("id"));
        game.setPackageName(json.optString("pkgName"));
        game.setTitle(json.optString("title"));
        game.setIconUrl(json.optString("icon"));
        game.setVersionCode(json.optLong("versionCode"));
        game.setVersionName(json.optString("versionName"));
        game.setDownloadUrl(json.optString("apkUrl"));
        // Stays -1 unless localStatus finds a provider row with a status.
        game.setDownloadId(-1);
        game.setTotalSize(json.optLong("size"));
        game.setPatchSize(json.optLong("patchSize"));
        // Becomes "local" when the reply has no from field.
        game.setFrom(json.optString("from", "local"));
        game.setComment((float) json.optDouble("score", 0));
        game.setAverageScore((float) json.optDouble("averageScore", 0));
        game.setCommentNum(json.optInt("commentNum"));
        JSONArray scores = json.optJSONArray("scores");
        ArrayList<Integer> scoreList = new ArrayList<Integer>();
        // Always exactly five counts, with index 0 for score 1. A missing or short array is padded
        // with 0, so [3,0,1] becomes [3,0,1,0,0].
        for (int i = 0; i < 5; i++) {
            int count = scores == null ? 0 : scores.optInt(i);
            scoreList.add(count);
        }
        game.setScore1Count(scoreList.get(0));
        game.setScore2Count(scoreList.get(1));
        game.setScore3Count(scoreList.get(2));
        game.setScore4Count(scoreList.get(3));
        game.setScore5Count(scoreList.get(4));
        // the user's own comments: one is allowed per game
        game.setCommentCount(json.optInt("userComments"));
        // gameData is non-null from here on; until then PackageStatusReceiver ignores status
        // broadcasts for this page.
        activity.gameData = game;
        activity.commentNum = game.getCommentNum();
        activity.score = game.getAverageScore();

        activity.gameItemTitle.setText(game.getTitle());
        activity.gameRatingBar.setRating(game.getComment());
        activity.totalSize.setText(Formatter.formatFileSize(activity, game.getTotalSize()));
        // The row shows only for a positive patch size; its text is set either way.
        activity.packagePatchSize.setVisibility(game.getPatchSize() > 0 ? View.VISIBLE : View.GONE);
        activity.packagePatchSize.setText(Formatter.formatFileSize(activity, game.getPatchSize()));
        // A positive patch size is also reported to the activity through markPatchDownload.
        if (game.getPatchSize() > 0) {
            GameDetailActivity.markPatchDownload(activity);
        }
        activity.downloadCount.setText(activity.getString(R.string.game_download_count, json.optLong("download")));
        activity.versionText.setText(activity.getString(R.string.game_version, game.getVersionName()));
        activity.updateDateText.setText(json.optString("date"));
        activity.detailText.setText(json.optString("desc"));
        activity.sourceTag.setText(json.optString("source"));
        activity.detailTag.setText(json.optString("tag"));
        activity.firstPubIcon.setVisibility(json.optInt("firstPub") == 1 ? View.VISIBLE : View.GONE);
        imageLoader.loadImage(new ImageRequest(game.getIconUrl(), activity.gameIcon, activity, 1, null));

        showScreenshots(json.optJSONArray("screenshots"));
        // The optional event object. inflateActivityItem runs before the event fields are filled,
        // and activityItem is then added to activityArea.
        JSONObject event = json.optJSONObject("activity");
        if (event != null) {
            GameDetailActivity.inflateActivityItem(activity);
            activity.activityTitle.setText(event.optString("title"));
            activity.activityData.setText(event.optString("date"));
            activity.activityTag.setText(event.optString("tag"));
            activity.outDateIcon.setVisibility(event.optBoolean("outDate") ? View.VISIBLE : View.GONE);
            activity.activityArea.addView(activity.activityItem);
            activity.activityArea.setVisibility(View.VISIBLE);
        } else {
            activity.activityArea.setVisibility(View.GONE);
        }

        activity.commentAverageScore.setText(String.valueOf(game.getAverageScore()));
        activity.averageRatingBar.setRating(game.getAverageScore());
        activity.commentAmountText.setText(activity.getString(R.string.comment_amount, game.getCommentNum()));
        // The star-count image is drawn from the same five counts given to setScore1Count through
        // setScore5Count.
        activity.commentStarAmount.setBackgroundDrawable(activity.commentStarAmount.createRateBitmap(scoreList));
        JSONArray comments = json.optJSONArray("comments");
        // A fresh list on each message. At most three comments are read, and each one is added to
        // the page with its index.
        activity.commentList = new ArrayList();
        for (int i = 0; comments != null && i < comments.length() && i < 3; i++) {
            JSONObject item = comments.optJSONObject(i);
            CommentDetail comment = new CommentDetail();
            comment.setUserName(item.optString("userName"));
            comment.setContent(item.optString("content"));
            comment.setDate(item.optString("date"));
            comment.setModel(item.optString("model"));
            comment.setVersionName(item.optString("versionName"));
            comment.setScore((float) item.optDouble("score", 0));
            activity.commentList.add(comment);
            activity.addCommentItem(comment, i);
        }
        // Mode 0 shows "more comments" when the server counts more than were shown. For example,
        // commentNum 10 with 3 shown gives 0, and commentNum 2 with 2 shown gives 1.
        activity.commentMode = game.getCommentNum() > activity.commentList.size() ? 0 : 1;
        activity.showMoreComments.setVisibility(activity.commentMode == 0 ? View.VISIBLE : View.GONE);
        activity.commentArea.setVisibility(View.VISIBLE);

        JSONArray related = json.optJSONArray("related");
        ArrayList<GameItem> games = new ArrayList<GameItem>();
        for (int i = 0; related != null && i < related.length(); i++) {
            // Each related game is parsed by BaseDataLoader.parseGameItem; the activity is both
            // the adapter's context and its RelatedGameListener.
            games.add(BaseDataLoader.parseGameItem(related.optJSONObject(i)));
        }
        activity.recommendGridView.setAdapter(new RecommendAdapter(activity, games, activity));
        // An empty list hides the label, divider and grid together.
        int relatedVisibility = games.isEmpty() ? View.GONE : View.VISIBLE;
        activity.relatedText.setVisibility(relatedVisibility);
        activity.relatedDivide.setVisibility(relatedVisibility);
        activity.recommendGridView.setVisibility(relatedVisibility);

        // The status is worked out here on the handler's looper, by a provider query and a
        // PackageManager lookup.
        GameDetailActivity.updateStatus(activity, localStatus(game));
        // The page is revealed only after every part above has been filled.
        activity.loadingFrame.setVisibility(View.GONE);
        activity.detailScrollView.setVisibility(View.VISIBLE);
        activity.packageInstallArea.setVisibility(View.VISIBLE);
    }

    /** The game's status in game_item, else 0 not installed, 3 older version installed, 4 installed. */
    private int localStatus(CommentInfo game) {
        // Looks up the game's row by package name, reading the status and downloadId columns.
        Cursor cursor = activity.getContentResolver().query(GameProviderUris.GAME_STATUS_URI,
                new String[] {"status", "downloadId"}, "name=?", new String[] {game.getPackageName()}, null);
        try {
            // A row whose status is 0 counts as no status and falls through to the
            // installed-package check. A nonzero status also sets the download id from the second
            // column.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0) {
                game.setDownloadId(cursor.getLong(1));
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(game.getPackageName(), 0);
            // For example, installed versionCode 5 against server 7 gives 3, and an equal or newer
            // installed version gives 4.
            return info.versionCode < game.getVersionCode() ? 3 : 4;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The screenshots strip; a tap shows them full screen. */
    private void showScreenshots(JSONArray shots) {
        // Final so the click listener below can read it; a missing array gives an empty strip.
        final ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; shots != null && i < shots.length(); i++) {
            urls.add(shots.optString(i));
        }
        activity.screenshotAdapter = new ScreenshotAdapter(activity, imageLoader);
        activity.screenshotAdapter.setUrlList(urls);
        activity.screenshots.setScreenshotAdapter(activity.screenshotAdapter);
        activity.screenshots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full-screen pages are rebuilt on each tap, one ImageView per url. The pager
                // opens at the tapped page, and tapping the third of five calls update(2, 5).
                ArrayList<View> pages = new ArrayList<View>();
                for (String url : urls) {
                    ImageView page = new ImageView(activity);
                    imageLoader.loadImage(new ImageRequest(url, page, activity, 2, null));
                    pages.add(page);
                }
                activity.pageList.setAdapter(new TabPagerAdapter(pages));
                activity.pageList.setCurrentItem(position);
                activity.imageIndicator.update(position, urls.size());
                activity.pageList.setVisibility(View.VISIBLE);
                activity.imageIndicator.setVisibility(View.VISIBLE);
            }
        });
    }
}
