/*
 * Screen where the user rates an app with a star bar and writes a comment, which is then posted to
 * a server. onCreate builds the header with back and commit buttons and starts the rating at 5;
 * the rating listener enables commit and puts the matching description into the editor hint.
 * onResume copies the game's id, package, version and per-star counts from the launching intent
 * once. A commit tap locks the rating bar, shows progress dialog 0 and sends message 1 to
 * CommentCommitHandler on a background HandlerThread, with UiHandler on the main looper;
 * submitComment builds the request and CommentSubmitCallback receives the reply. onPause quits
 * that thread and clears the committing flag so a later tap can start over.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.game.account.AccountManager;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

/*每个应用的添加评论页面。*/
public class CreateCommentActivity extends Activity implements TextWatcher, View.OnClickListener, DialogInterface.OnKeyListener, RatingBar.OnRatingBarChangeListener {
    private HeaderView headerView = null;
    RatingBar ratingBar = null;
    Context context = null;
    private MenuHelper optionsMenu = null;
    private RelativeLayout contentLayout = null;
    private TextView commitView = null;
    EditText contentEdit = null;
    private CommentCommitHandler commitHandler = null;
    HandlerThread commitThread = null;
    /**
     * Stays -1 until onResume copies the "id" extra, which itself defaults to 0 when absent.
     */
    long gameId = -1;
    String pkgName = null;
    long gameVersion = 0;
    private boolean initialized = false;
    ImageLoader httpRequest = null;
    /**
     * Set by a commit tap and cleared in onPause, so repeated taps while a commit is running
     * return early.
     */
    boolean committing = false;
    private Toast toast = null;
    UiHandler uiHandler = null;
    float score = 0;
    int commentNum = 0;
    String versionName = null;
    /**
     * Text of the current rating's description, kept in step with the editor hint by
     * onRatingChanged.
     */
    String scoreLabel = null;
    private LayoutInflater inflater = null;
    AlertDialog progressDialog = null;
    CommentDetail statsHelper = null;

    /**
     * score1Count to score5Count are loaded from the extras score_1 to score_5 in onResume and
     * raised by countScore; score0Count is neither loaded nor raised here.
     */
    int score0Count = 0;
    int score1Count = 0;
    int score2Count = 0;
    int score3Count = 0;
    int score4Count = 0;
    int score5Count = 0;
    int commentCount = 0;

    // Sends the comment; an empty text falls back to the hint of the chosen rating.
    void submitComment() {
        // Whitespace-only input trims to empty, so the hint is sent instead. For example, with
        // rating 3 the hint is entry 2 of score_description_label.
        String text = contentEdit.getEditableText().toString().trim();
        String comment = text.length() == 0 ? contentEdit.getHint().toString() : text;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(gameId));
        params.put("pkgName", pkgName);
        params.put("gameVersion", String.valueOf(gameVersion));
        params.put("comment", comment);
        params.put("score", String.valueOf(ratingBar.getRating()));
        AccountManager manager = AccountManager.getInstance(this);
        // A logged-out user sends a null userId, and getUserName likewise returns null; HashMap
        // accepts null values.
        params.put("userId", manager.isLoggedIn() ? manager.getUserId() : null);
        params.put("userName", getUserName());
        httpRequest = new ImageLoader(context);
        // The loader is kept in a field so that onDestroy can cancel the request if the screen
        // closes first; the reply goes to CommentSubmitCallback bound to this activity.
        httpRequest.sendRequest("http://203.0.113.10:9966/clientRequest/submitComment", params, 1, 3, new CommentSubmitCallback(this));
    }

    // Adds the submitted rating to the count of its star level.
    void countScore(float rating) {
        // Exact float comparisons: only whole ratings 1 to 5 are counted, so 0 or a half step such
        // as 3.5 changes no counter.
        if (rating == 1) {
            score1Count++;
        } else if (rating == 2) {
            score2Count++;
        } else if (rating == 3) {
            score3Count++;
        } else if (rating == 4) {
            score4Count++;
        } else if (rating == 5) {
            score5Count++;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's commit and back views are handled; other clicks fall through.
        if (v == headerView.getCommitView()) {
            if (committing) {
                return;
            }
            if (toast != null) {
                toast.cancel();
            }
            // The worker thread is created lazily and dropped in onPause, so the first tap after a
            // pause starts a fresh thread and handler.
            if (commitThread == null) {
                commitThread = new HandlerThread("com.vivo.game.COMMIT_COMMENT");
                commitThread.start();
                commitHandler = new CommentCommitHandler(this, commitThread.getLooper());
            }
            if (uiHandler == null) {
                uiHandler = new UiHandler(this, this.getMainLooper());
            }
            // The flag is set and the bar locked before the dialog and message, so a second tap in
            // the meantime is ignored.
            committing = true;
            ratingBar.setSelected(false);
            ratingBar.setEnabled(false);
            showDialog(0);
            // Message 1 is processed by CommentCommitHandler on the worker thread, off the UI
            // thread.
            commitHandler.sendEmptyMessage(1);
        } else if (v == headerView.getBackText()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_create_comment_activity);
        context = this;
        optionsMenu = new MenuHelper(context);
        inflater = LayoutInflater.from(context);
        statsHelper = new CommentDetail();

        // Any country other than "CN" gets the smaller commit font size from
        // game_commit_font_size_en, applied in pixels.
        String country = context.getResources().getConfiguration().locale.getCountry();
        headerView = (HeaderView) this.findViewById(R.id.header);
        headerView.showBack();
        headerView.showCommit();
        headerView.bindDefaultBackClick();
        headerView.setCommitClickListener(this);
        commitView = (TextView) findViewById(R.id.commit);
        if (!country.equals("CN")) {
            commitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.game_commit_font_size_en));
        }
        headerView.setTitle(R.string.game_user_comment);
        // Commit stays off until onRatingChanged sees a rating above zero.
        headerView.getCommitView().setEnabled(false);
        headerView.getCommitView().setSelected(false);
        ratingBar = (RatingBar) findViewById(R.id.comment_create_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
        contentEdit = (EditText) this.findViewById(R.id.comment_create_content);
        contentEdit.addTextChangedListener(this);
        // Starting at 5 stars gives a nonzero rating, so the commit button can be enabled and the
        // hint filled without user input.
        ratingBar.setRating(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per instance, so returning from another screen, such as the login result, does
        // not reset the copied values.
        if (initialized == false) {
            initialized = true;
            setResult(Activity.RESULT_CANCELED);
            Intent intent = getIntent();
            gameId = intent.getLongExtra("id", 0);
            pkgName = intent.getStringExtra("pkgName");
            gameVersion = intent.getLongExtra("gameVersion", 0);
            score = intent.getFloatExtra("score", 0);
            commentNum = intent.getIntExtra("comment_Num", 0);
            versionName = intent.getStringExtra("version_name");
            score1Count = intent.getIntExtra("score_1", 0);
            score2Count = intent.getIntExtra("score_2", 0);
            score3Count = intent.getIntExtra("score_3", 0);
            score4Count = intent.getIntExtra("score_4", 0);
            score5Count = intent.getIntExtra("score_5", 0);

            commentCount = intent.getIntExtra("comment_count", 0);

            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an outstanding submit request when the activity is destroyed.
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return optionsMenu.prepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }

    final String getUserName() {
        String userName = null;
        AccountManager manager = AccountManager.getInstance(this);
        if (manager.isLoggedIn()) {
            userName = manager.getUserName();
        }
        return userName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the account screen; only a RESULT_OK reply is passed to
        // AccountManager.handleResult.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                AccountManager.getInstance(this).handleResult(data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving mid-commit quits the thread, hides the progress dialog and re-enables the rating
        // bar, so the user can retry on return.
        if (commitThread != null) {
            commitThread.quit();
            commitThread = null;
            dismissProgress();
            committing = false;
        }
    }

    /**
     * Reverses the rating-bar lock set by onClick. dismissDialog throws IllegalArgumentException
     * when dialog 0 was never shown through showDialog; that case is caught and printed.
     */
    final void dismissProgress() {
        ratingBar.setSelected(true);
        ratingBar.setEnabled(true);
        try {
            dismissDialog(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 0) {
            View v = inflater.inflate(R.layout.progress_dialog_vivo, null, false);
            AlertDialog.Builder databuilder = new AlertDialog.Builder(context);
            databuilder.setView(v);
            TextView msgTextView = (TextView) v.findViewById(R.id.message);
            msgTextView.setText(context.getString(R.string.commiting_wait));
            progressDialog = databuilder.create();
            progressDialog.setOnDismissListener(new CommentProgressDismissListener(this));
            progressDialog.setOnCancelListener(new CommentProgressCancelListener(this));
            progressDialog.setOnShowListener(new CommentProgressShowListener(this));
            progressDialog.setOnKeyListener(new CommentProgressKeyListener(this));
            progressDialog.show();
            dialog = progressDialog;
        }
        return dialog;
    }

    /**
     * Returning false leaves every key on this dialog to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRatingChanged(RatingBar changedBar, float score, boolean fromUser) {
        if (score <= 0) {
            headerView.getCommitView().setEnabled(false);
            headerView.getCommitView().setSelected(false);
            contentEdit.setText(null);
        } else {
            headerView.getCommitView().setEnabled(true);
            headerView.getCommitView().setSelected(true);
            String[] scoreDescribeArray = getResources().getStringArray(R.array.score_description_label);
            int pos = (int) score;
            if (pos > 0) {
                pos--;
            }
            contentEdit.setHint(scoreDescribeArray[pos].toString());
            scoreLabel = scoreDescribeArray[pos];
        }
    }

}
