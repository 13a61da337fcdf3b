/*
 * Hosts the feedback form and the state that the helper classes in this package share through its
 * package-private fields. SubmitClickListener checks the form and lazily starts workerThread with
 * a CommitHandler, plus a FeedBackUiHandler on the main looper. It then shows dialog 0 and posts
 * the work. CommitHandler sends the form, CommitResponseListener reports to uiHandler, and
 * uiHandler dismisses dialog 0 and shows the outcome.
 */
package com.evmerel.appstore.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmerel.appstore.ui.base.HeaderView;
import com.vivo.launcher.R;

public class FeedBackActivity extends Activity {
    
    /**
     * Set in onCreate and read by the handlers and listeners for resources, dialogs and the
     * account lookup.
     */
    Context context;
    private HeaderView header = null;
    EditText ideaEdit;
    EditText contactEdit;
    private Button submitButton;
    FeedBackUiHandler uiHandler = null;
    CommitHandler workerHandler = null;
    HandlerThread workerThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);

        context = this;
        header = (HeaderView) findViewById(R.id.header);
        header.showBackView();
        header.setBackClickListener();
        header.hideCommitView();
        header.setTitle(R.string.feed_back_title);
        
        this.ideaEdit = (EditText) findViewById(R.id.feed_back_idea);
        this.contactEdit = (EditText) findViewById(R.id.feed_back_contact);
        this.submitButton = (Button) findViewById(R.id.feed_back_commit);
        
        this.submitButton.setOnClickListener(new SubmitClickListener(this));

    }
    
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Dialog 0 is the commit progress dialog that SubmitClickListener shows and
        // FeedBackUiHandler dismisses; any other id yields null.
        case 0:
            View dialogLayout = LayoutInflater.from(context).inflate(
                    R.layout.progress_dialog_vivo, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogLayout);
            TextView msgView = (TextView) dialogLayout
                    .findViewById(R.id.message);
            msgView.setText(context.getString(R.string.commiting_wait));
            dialog = builder.create();
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Quitting the thread discards any message still queued on its looper, and clearing the
        // field makes the next submit create a fresh thread and CommitHandler.
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
