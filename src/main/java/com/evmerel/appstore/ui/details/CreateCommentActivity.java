/*
 * Lets the user rate an app and write a comment, then posts both to the server. The app record and
 * the comment list adapter come from the application object, where CommentListView stores them
 * before starting this screen; if either is missing the activity finishes. The header's commit
 * button calls onClick, which builds the post parameters and queues a CommentResponseLoader that
 * reports to a CreateCommentHandler. It then locks the rating bar and shows a progress dialog (id
 * 0) that ignores Back, and dismissLoadingMsg undoes both steps. The rating and the text survive
 * recreation through the saved instance state.
 */
package com.evmerel.appstore.ui.details;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.adapter.CommentListAdapter;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.CommentResponseLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.HeaderView;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 创建发表应用评论的页面。
 */
public class CreateCommentActivity extends Activity implements DialogInterface.OnKeyListener, TextWatcher,
        View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private Context context = null;
    private CreateCommentHandler handler = null;
    private LoaderThreadManager lifecycleHelper = null;
    private HttpConnect dataLoader = null;
    private LauncherApplication app = null;
    AppInfo appInfo = null;
    private CommentListAdapter adapter = null;
    private Toast toast = null;
    private boolean submitted = false;
    /** InputMethodManager to hide keyboard */
    private InputMethodManager inputMethodManager;

    private HeaderView headerView = null;
    private EditText contentEdit = null;
    private TextView scoreDescription = null;
    RatingBar ratingBar = null;

    /**
     * 恢复评分控件并关闭提交中的对话框。
     */
    void dismissLoadingMsg() {
        // Reverses the locking done in onClick. dismissDialog throws IllegalArgumentException when
        // dialog 0 was never shown through showDialog, so that case is only logged.
        ratingBar.setSelected(true);
        ratingBar.setEnabled(true);
        try {
            dismissDialog(0);
        } catch (IllegalArgumentException e) {
            Log.i("applauncher.CreateCommentActivity", "dismissLoadingMsg, catch IllegalArgumentException");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        if (toast != null) {
            toast.cancel();
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // The keyboard is hidden before the dialog appears, so it does not sit over the progress
        // dialog.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        String text = contentEdit.getEditableText().toString().trim();
        // An empty comment posts the hint instead, which onRatingChanged sets to the score label.
        // A rating-only submission of 4 stars therefore posts the fourth label of
        // score_description_label as its text.
        if (text.length() == 0) {
            text = contentEdit.getHint().toString();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(appInfo.getId()));
        // Same version and target rules as the comment list request, so the post is tied to the
        // installed version when there is one.
        PackageInfo packageInfo = DeviceUtils.getInstalledPackageInfo(context, appInfo.getPackageName());
        if (packageInfo != null) {
            params.put("appversion", String.valueOf(packageInfo.versionName));
            params.put("appversioncode", String.valueOf(packageInfo.versionCode));
        } else {
            params.put("appversion", String.valueOf(appInfo.getVersionName()));
            params.put("appversioncode", String.valueOf(appInfo.getVersionCode()));
        }
        if(appInfo.getTarget() == null){
            params.put("target", "local");
        }else{
            params.put("target", appInfo.getTarget());
        }
        // Uses the first account of the given type as user_name; with no context, a null array or
        // zero accounts, the parameter is put as null.
        Account[] accounts;
        if (context == null || (accounts = AccountManager.get(context).getAccountsByType("BBKOnLineService")) == null
                || accounts.length <= 0) {
            accounts = null;
        }
        params.put("user_name", (accounts != null ? accounts[0].name : null));
        params.put("content", text);
        // The score is sent as a float string, for example "4.0" or "3.5".
        params.put("score", String.valueOf(ratingBar.getRating()));
        new CommentResponseLoader(context, handler, lifecycleHelper, dataLoader).queueLoad(
                "http://appstore.example/port/postComments/", params);
        // Locks the rating during submission; dismissLoadingMsg re-enables it.
        ratingBar.setSelected(false);
        ratingBar.setEnabled(false);
        showDialog(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.create_comment_activity);

        context = this;
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBackView();
        headerView.showCommitView();
        headerView.setCommitClickListener(this);
        headerView.setTitle(R.string.create_comment_title);

        scoreDescription = (TextView) findViewById(R.id.score_description);
        ratingBar = (RatingBar) findViewById(R.id.comment_create_ratingbar);
        contentEdit = (EditText) findViewById(R.id.comment_create_content);

        // Bound to the main looper so loader results are handled on the UI thread, where the views
        // and dialog can be touched.
        handler = new CreateCommentHandler(this, getMainLooper());
        lifecycleHelper = new LoaderThreadManager();
        // Started here and stopped only in onDestroy, unlike the list page, so a submitted post
        // keeps running while the screen is paused.
        lifecycleHelper.start();
        dataLoader = new HttpConnect(this);

        contentEdit.addTextChangedListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        // Set after the listener is attached, so onRatingChanged runs for 5 stars and fills in the
        // description and hint and enables commit.
        ratingBar.setRating(5.0f);
        ratingBar.setEnabled(true);

        app = (LauncherApplication) getApplication();
        appInfo = app.getStoreNetwork();
        adapter = app.getStoreCache();

        if (appInfo == null || adapter == null) {
            finish();
        }else{
            // Restores the rating only when a positive value was saved (the default read is -1),
            // and the text only when present.
            if (savedInstanceState != null) {
                float ratingStarCount = savedInstanceState.getFloat("state_rate_star_count", -1.0f);
                if (ratingStarCount > 0) {
                    ratingBar.setRating(ratingStarCount);
                }
                String commentContent = savedInstanceState.getString("state_comment_content");
                if (commentContent != null) {
                    contentEdit.setText(commentContent);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater inflater = null;
        AlertDialog.Builder builder = null;

        // Only id 0 is handled; any other id returns null.
        if (id == 0) {
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.progress_dialog_vivo, null, false);

            builder = new AlertDialog.Builder(context);
            builder.setView(view);
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText(context.getString(R.string.commiting_wait));

            dialog = builder.create();
            // The key listener swallows Back, so the user cannot close the dialog while the post
            // is in progress.
            dialog.setOnKeyListener(this);
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.stop();
        dataLoader.close();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming Back here is what keeps the progress dialog modal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.d("applauncher.CreateCommentActivity", "rating: " + rating);
        // A zero rating disables and deselects commit and clears the description, so the hint can
        // never stand in for an unrated comment.
        if (rating <= 0) {
            headerView.getCommitButton().setEnabled(false);
            headerView.getCommitButton().setSelected(false);
            scoreDescription.setText(null);
            contentEdit.setHint(null);
        } else {
            headerView.getCommitButton().setEnabled(true);
            headerView.getCommitButton().setSelected(true);
            String[] descriptions = getResources().getStringArray(R.array.score_description_label);
            // Maps stars to a zero-based label index: 5.0 gives index 4 and 3.5 gives index 2.
            // Ratings below 1 truncate to 0 and stay at 0, so 0.5 uses the first label.
            int index = (int) rating;
            if (index > 0) {
                index--;
            }
            scoreDescription.setText(descriptions[index]);
            contentEdit.setHint(descriptions[index]);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            float ratingStarCount = savedInstanceState.getFloat("state_rate_star_count", -1.0f);
            if (ratingStarCount > 0) {
                ratingBar.setRating(ratingStarCount);
            }
            String commentContent = savedInstanceState.getString("state_comment_content");
            if (commentContent != null) {
                contentEdit.setText(commentContent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved on every save, so the restore code always finds keys after a
        // recreation.
        outState.putFloat("state_rate_star_count", ratingBar.getRating());
        outState.putString("state_comment_content", contentEdit.getText().toString());
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false blocks the system search UI on this screen.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
