/*
 * Handles the result of sending a comment on CreateCommentActivity's looper. Every message closes
 * the progress dialog and clears committing, and anything but 1 shows a failure toast and leaves
 * the form open. On 1 it updates the score counts through countScore and computes the new average.
 * It then finishes with RESULT_OK and an Intent carrying the new comment and rating summary.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * Says how the comment went. A comment taken goes back to the screen that opened the form with
 * the new rating summary (counts of each score, their number and average) and the user's own
 * number of comments.
 */
class UiHandler extends Handler {
    private final CreateCommentActivity activity;

    UiHandler(CreateCommentActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        activity.committing = false;
        if (msg.what != 1) {
            Toast.makeText(activity, R.string.game_commit_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        float rating = activity.ratingBar.getRating();
        // countScore runs before the counts are read, so the total and sum below use the counts as
        // it leaves them.
        activity.countScore(rating);
        String text = activity.contentEdit.getEditableText().toString().trim();
        // total counts all ratings; sum weights each count by its score.
        int total = activity.score1Count + activity.score2Count + activity.score3Count + activity.score4Count
                + activity.score5Count;
        float sum = activity.score1Count + 2 * activity.score2Count + 3 * activity.score3Count
                + 4 * activity.score4Count + 5 * activity.score5Count;
        Intent data = new Intent();
        data.putExtra("score", rating);
        data.putExtra("current_score", rating);
        // Empty or whitespace-only text is replaced by scoreLabel.
        data.putExtra("comment", text.length() == 0 ? activity.scoreLabel : text);
        data.putExtra("userName", activity.getUserName());
        data.putExtra("date", DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString());
        data.putExtra("version_name", activity.versionName);
        // Both numbers are passed one higher to include the comment just sent.
        data.putExtra("comment_Num", activity.commentNum + 1);
        data.putExtra("comment_count", activity.commentCount + 1);
        data.putExtra("score_1", activity.score1Count);
        data.putExtra("score_2", activity.score2Count);
        data.putExtra("score_3", activity.score3Count);
        data.putExtra("score_4", activity.score4Count);
        data.putExtra("score_5", activity.score5Count);
        // Rounded to one decimal, and 0 when there are no ratings, which avoids dividing by zero.
        // For example, counts 0,0,1,2,0 give total 3 and sum 11, and round(110 / 3) = 37 gives
        // 3.7.
        data.putExtra("score_average", total == 0 ? 0f : Math.round(sum * 10 / total) / 10f);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
