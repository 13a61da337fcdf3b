/*
 * Lets a user recover a password. The user enters an account, and the request to check or recover
 * it runs off the main thread. startBackgroundTask lazily creates a HandlerThread and a
 * FindPasswordWorker on its looper, shows the loading dialog and posts a message whose what code
 * selects the step. The static helpers send HTTP requests whose callbacks receive this activity.
 * mUuid, mQuestion, mEmail and the two option flags feed the dialogs built here. curDlgId records
 * the dialog on screen: 0 loading, 100 no network, 2 e-mail sent, 3 method choice, 4 answer. Back
 * on the loading dialog tears down the thread and any pending request.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.account.base.Utils.DialogBuilder;
import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.account.AccountManager;
import com.vivo.account.base.net.HttpRequest;
import com.vivo.account.base.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FindPasswordActivity extends Activity implements DialogInterface.OnKeyListener {
	/**
	 * These flags decide which entries the method-choice dialog (id 3) lists; with both false that
	 * list is empty.
	 */
	boolean mHasEmailOption = false;
	boolean mHasQuestionOption = false;
	private Button mTitleLeftButton;
    private Intent mIntent;
	EditText mAccountInput;
	String mAccountNum;
	private Button mNextStepButton;
	Context mContext;
	String mQuestion;
	/**
	 * Number of the security question shown in the answer dialog; findPwdByQuestion and
	 * resetQuestionIndex set it back to 1.
	 */
	int mQuestionIndex;
	String mEmail;
	String mUuid;
	FindPasswordWorker mBackgroundHandler;
	HandlerThread mBackgroundThread;
	Handler mHandler;
	String mAccount;
	HttpRequest mHttpRequest;
	AccountManager mAccountManager;
	/**
	 * -1 means no tracked dialog; onKey only cancels work when this is 0.
	 */
	int curDlgId = -1;
	/**
	 * Quits the worker's looper and drops the reference, so the next startBackgroundTask builds a
	 * new thread and a new worker. It also cancels the last HTTP request stored in mHttpRequest.
	 */
	private void cancelBgThread() {
        Log.d("FindPasswordActivity",
                "cancelBgThread, mBackgroundThread=" + mBackgroundThread);
        if (mBackgroundThread != null) {
            mBackgroundThread.quit();
            mBackgroundThread = null;
        }

        if (mHttpRequest != null) {
            mHttpRequest.cancel();
        }
        Log.d("ExampleAccountManager", "cancelBgThread");
    }

	/**
	 * Nothing is shown while the activity is finishing, because showing a dialog over a finishing
	 * activity can fail. The id is recorded after showDialog, because the framework reuses a
	 * cached dialog without calling onCreateDialog again.
	 */
	final void showDialogSafely(int id) {
        if (!isFinishing()) {
            showDialog(id);
            curDlgId = id;
        }
    }

	// Shows the answer dialog (id 4) with the error type carried in the bundle
	static void showAnswerDialog(FindPasswordActivity activity, Bundle bundle) {
        // The bundle reaches onCreateDialog, where createDialog reads its "type" to choose the
        // error text.
        if (!activity.isFinishing()) {
            activity.showDialog(4, bundle);
            activity.curDlgId = 4;
        }
    }

	/**
	 * Only the loading dialog (id 0) is dismissed. dismissDialog throws IllegalArgumentException
	 * when id 0 was never shown through showDialog; it is caught, so curDlgId keeps its value in
	 * that case.
	 */
	final void dismissDialogSafely() {
	    try {
            dismissDialog(0);
            curDlgId = -1;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

	// Starts the background thread if needed and posts the given request to it
	static void startBackgroundTask(FindPasswordActivity activity, int what) {
        // The input is reread on every start so the worker sees the text as it is now.
        activity.mAccountNum = activity.mAccountInput.getEditableText().toString().trim();
        // A null thread means it was never started or cancelBgThread quit it. In either case a
        // fresh thread and worker are made, and the worker is bound to that thread's looper.
        if (activity.mBackgroundThread == null) {
            activity.mBackgroundThread = new HandlerThread("com.example.Account.HandlerThread");
            activity.mBackgroundThread.start();
            activity.mBackgroundHandler = new FindPasswordWorker(activity, activity.mBackgroundThread.getLooper());
        }
        if (activity.mHandler == null) {
            activity.mHandler = new FindPasswordHandler(activity);
        }
        // Network type 0 is treated as no connection: only the no-network dialog appears and no
        // message is posted. Otherwise the loading dialog is shown before the message is sent.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            activity.showDialogSafely(100);
        } else {
            activity.showDialogSafely(0);
            Message message = activity.mBackgroundHandler.obtainMessage();
            message.what = what;
            activity.mBackgroundHandler.sendMessage(message);
        }
    }

	/**
	 * Sends the trimmed account to the existence check. The request is kept in mHttpRequest so
	 * cancelBgThread can cancel it; each new request replaces the one stored before.
	 */
	static void commitAccountNum(FindPasswordActivity activity) {
        activity.mAccountNum = activity.mAccountInput.getEditableText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();
        Log.d("FindPasswordActivity", "commitAccountNum(), mAccountNum=" + activity.mAccountNum);
        map.put("account", activity.mAccountNum);
        activity.mHttpRequest = new HttpRequest(activity);
        activity.mHttpRequest.sendRequest("https://usrsys.example/v2/main/isExistUser", map, new AccountExistCallback(activity));
    }

	/**
	 * Relies on mUuid already holding the value for the chosen account; only that uuid is sent.
	 */
	static void findPwdByEmail(FindPasswordActivity activity) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uuid", activity.mUuid);
        activity.mHttpRequest = new HttpRequest(activity);
        activity.mHttpRequest.sendRequest("https://usrsys.example/v2/main/findPwdByEmail", map, new EmailFindCallback(activity));
    }

	static void findPwdByQuestion(FindPasswordActivity activity) {
        // Reset before the questions are fetched, so the answer dialog starts at question 1.
        activity.mQuestionIndex = 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uuid", activity.mUuid);
        activity.mHttpRequest = new HttpRequest(activity);
        activity.mHttpRequest.sendRequest("https://usrsys.example/v2/main/findPwdByQue", map, new QuestionFindCallback(activity));
    }

	static void resetDialogId(FindPasswordActivity activity) {
        activity.curDlgId = -1;
    }

	static void resetQuestionIndex(FindPasswordActivity activity) {
        activity.mQuestionIndex = 1;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; data must be non-null here. The entered
        // account is added to it before it is passed back.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
                data.putExtra("account", mAccountNum);
                setResult(RESULT_OK, data);
                finish();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_account_findpassword"));
		
		mContext = this;
		
		mTitleLeftButton = (Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn"));
	     mAccountInput = (EditText)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_num_input"));
       mNextStepButton = (Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "next_step"));
       mNextStepButton.setOnClickListener(new NextStepListener(this));   
       mTitleLeftButton.setOnClickListener(new BackListener(this));

       mAccountInput.addTextChangedListener(new AccountTextWatcher(this));
       mAccountManager = new AccountManager(this);
       mIntent = getIntent();
       mAccount = mIntent.getStringExtra("account");
       // The "account" extra is copied only when it is non-null and non-empty.
       if(mAccount != null && !mAccount.equals("")){
           mAccountInput.setText(mAccount);//设置此Activity的初始值
           mAccountInput.requestFocus();//从上个界面传过来的初始值有焦点
           mAccountInput.setSelection(mAccountInput.length());//将光标移动到最后面
       }
       
	}

	/**
	 * For id 2 the built dialog is returned to the framework. For 3 and 4 the dialog is built and
	 * shown here and null is returned. The bundle is read only for id 4.
	 */
	private Dialog createDialog(int id, Bundle b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // inflated in the dialog's theme, so that its texts take the dialog's colours
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View layout = null;
        switch (id) {
            case 4: // answer to the security question
                layout = inflater.inflate(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_edit_dialog"), null, false);

                AlertDialog alertDialog = null;

                TextView title = (TextView) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "dialog_title"));
                title.setText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_input_answer"));

                TextView into = (TextView) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "dialog_into_label"));

                TextView error = (TextView) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "dialog_error_label"));
             
                final EditText input = (EditText) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "dialog_input"));
                
                builder.setView(layout);
                builder.setCancelable(true);
                alertDialog = builder.create();
               
                Button ok = (Button) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "btn_ok"));
                Button cancel = (Button) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "btn_cancel"));
                Button neutral = (Button) layout.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "btn_neutral"));
                neutral.setVisibility(View.VISIBLE);
                // Type 3 hides the error label. Type 5 shows the empty-answer text in red and type
                // 6 the wrong-answer text in red. Any other value shows the red label without
                // setting a text here.
                int type = b.getInt("type");
                if (type != 3) {
                    error.setVisibility(View.VISIBLE);
                    error.setTextColor(Color.RED);
                    if (type == 5) {
                        error.setText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_answer_empty_wrong"));
                    } else if (type == 6) {
                        error.setText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_answer_wrong"));
                    }
                } else {
                    error.setVisibility(View.GONE);
                }
                // Built as the question label, the index, ":" and the question text taken from
                // mQuestion at that index. For example, index 2 gives label + "2:" + question 2.
                StringBuilder b1 = new StringBuilder();
                b1.append(getResources().getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_question_lable")))
                        .append(mQuestionIndex).append(":")
                        .append(AccountManager.getQuestion(mQuestionIndex, mQuestion));
                into.setText(b1.toString());
                into.setVisibility(View.VISIBLE);
                ok.setOnClickListener(new AnswerOk(this, input, alertDialog));
              
                neutral.setOnClickListener(new AnswerNeutral(this, alertDialog));
                cancel.setOnClickListener(new AnswerCancel(alertDialog));
                alertDialog.setOnKeyListener(new AnswerKey());
                alertDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // The dialog is shown before the dismiss listener is attached; AnswerDismis runs
                // on any later dismissal.
                alertDialog.show();
                
                alertDialog.setOnDismissListener(new AnswerDismis(this));
                
                break;

            case 2: // e-mail sent successfully
                String format = getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_send_email_success"));
                // mEmail fills the placeholder in the success text, so it must be set before
                // dialog 2 is first created.
                String message = String.format(format, mEmail);
                AlertDialog.Builder btn = new AlertDialog.Builder(this);
                btn.setTitle(getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_commit_success")))
                        .setMessage(message)
                        .setPositiveButton(getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_ok_label")),
                                new OkListener());
                AlertDialog ok_dialog = btn.create();
                // The dialog is returned to the framework, which shows it and caches it under id
                // 2.
                ok_dialog.setOnDismissListener(new SuccessDismiss(this));
                return ok_dialog;

            case 3: { // choice of the recovery method
                AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
                choiceDialog.setTitle(ResourceUtils.getResourceId(getApplication(), "string", "vivo_account_findpassword"));
                String question_choice = getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_from_question"));
                String email_choice = getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_from_email"));
                ArrayList<String> choices = new ArrayList<String>();
                // The question entry is always added before the e-mail entry. With both flags the
                // positions are 0 for question and 1 for e-mail; with one flag its entry alone
                // sits at 0. MethodChoiceListener receives these positions.
                if (mHasQuestionOption) {
                    choices.add(question_choice);
                }
                if (mHasEmailOption) {
                    choices.add(email_choice);

                }
                choiceDialog.setItems(choices.toArray(new String[choices.size()]),
                        new MethodChoiceListener(this));

                choiceDialog.setOnKeyListener(new MethodKeyListener());

                AlertDialog findMethodDialog = choiceDialog.create();
                findMethodDialog.show();
                findMethodDialog.setOnDismissListener(new MethodDismiss(this));
                break;
            }


            default:
                break;
        }
        return null;

    }
	@Override
    protected Dialog onCreateDialog(int id, Bundle b) {
        Dialog dialog = null;
        Log.d("FindPasswordActivity","onCreateDialog, id="+id);
        // Recorded for every id, including ones this method does not handle.
        curDlgId = id;
        switch (id) {
            case 0: // loading
                // The activity itself is the key listener, so back presses on the spinner reach
                // onKey.
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ((ProgressDialog) dialog).setMessage(getText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_loading_string")));
                ((ProgressDialog) dialog).setIndeterminate(true);
                dialog.setOnKeyListener(this);
                return dialog;
            case 100: // no network
                // Closing the no-network dialog runs LoadingDismiss.
                dialog = new DialogBuilder(this, this).build();
                dialog.setOnDismissListener(new LoadingDismiss(this));
                return dialog;
            case 2:
                return createDialog(id, b);
            // These dialogs are already on screen after createDialog. The base method returns
            // null, so nothing is cached for them.
            case 4:
            case 3:
                createDialog(id, b);
                break;

            default:
                break;
        }
        return super.onCreateDialog(id, b);
    }

    @Override
    protected void onDestroy() {
        
        super.onDestroy();
          // Stops the worker's looper and cancels the pending HTTP request when the screen is
          // destroyed.
          cancelBgThread();
    }
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.d("FindPasswordActivity", "onKey,keyCode=" + keyCode + ", curDlgId=" + curDlgId);
        // 点击loading对话框的back键，停止loading
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the loading dialog is dismissed and its work cancelled. Returning true still
            // consumes back for every dialog wired to this listener.
            if (curDlgId == 0) {
                dismissDialogSafely();
                cancelBgThread();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
