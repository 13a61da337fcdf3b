/*
 * Signs a user in with an account and password. onCreate fills saved credentials and, unless
 * switchAccount is set, logs in at once. submitLogin checks the inputs and network and passes an
 * account/pwd map to a single reused LoginTask, which reports through LoginHandler. The static
 * helpers let other code show dialogs and restart the task. curDlgId tracks the loading dialog (0)
 * and the no-network dialog (100). onActivityResult either forwards a successful result and saves
 * the returned credentials, or prefills the fields from returned data.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.account.base.LoginTask;
import com.vivo.account.base.Utils.DialogBuilder;
import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.account.AccountManager;
import com.vivo.account.base.net.NetworkUtils;

import java.util.HashMap;

public class LoginActivity extends Activity implements DialogInterface.OnKeyListener {


	private Button titleLeftButton,loginButton;
	private TextView registerText,findPasswordText,tempLoginText;
	/**
	 * Read from the intent, default true; together with the absence of a saved account it decides
	 * whether the temporary-login link is shown.
	 */
	private boolean showTempLogin;

	EditText accountInput,passwordInput;
	LoginTask loginTask;
	Context context;
	AccountManager accountManager;


	// 记录当前显示的dialog的ID
	int curDlgId = -1;
	/**
	 * LoginHandler instance passed to LoginTask in onCreate.
	 */
	private Handler handler;
	private Activity activity;

	/*
	 * 隐藏正在加载的dialog
	 */
	final void dismissLoadingDialog() {
		try{
			// Only the loading dialog is closed; when 100 is recorded it stays open.
			// IllegalArgumentException from a never-shown id 0 is caught.
			if(curDlgId != -1)
				if(curDlgId == 0) {
					dismissDialog(0);
					curDlgId = -1;
				}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	};
	/*
	 * 显示需要在curDlgId中记录的dialog
	 */
	private void showDialogSafely(int id){
		if(!isFinishing()){
			// Set before showDialog, because a dialog already created is reused without another
			// call to onCreateDialog.
			curDlgId  = id;
			showDialog(curDlgId);
		}
	}

	private void fillAccountFromIntent(Intent intent) {
        fillAccount(intent.getStringExtra("account"), intent.getStringExtra("pwd"));
    }

    /**
     * A null account leaves the field untouched, while a null password becomes "". Focus moves to
     * the password with the cursor at its end ("abc" puts it at 3), and the keyboard is requested.
     */
    private void fillAccount(String account, String pwd) {
        if (account != null) {
            accountInput.setText(account);
        }
        pwd = pwd == null ? "" : pwd;
        passwordInput.setText(pwd);
        passwordInput.requestFocus();
        passwordInput.setSelection(pwd.length());
        InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.passwordInput, 0); 
    }
	/*
	 * 点击登陆后的操作
	 */
	final void submitLogin() {
		// Both values are trimmed, so a password typed with outer spaces loses them. Either being
		// empty shows a toast and nothing is sent.
		String account = accountInput.getEditableText().toString().trim();
		String password = passwordInput.getEditableText().toString().trim();
		if(account == null || account.length() == 0 || password == null || password.length() == 0) {
			Toast.makeText(context, context.getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_account_loginempty_wrong")), Toast.LENGTH_SHORT).show();
		} else {
			// Network type 0 means no connection: only the no-network dialog appears.
			if(NetworkUtils.getNetworkType(context) == 0) {
				showDialogSafely(100);
			} else {
				HashMap<String, String> args = new HashMap<String, String>();
				args.put("account", account);
				args.put("pwd", password);
				showDialogSafely(0);			
				// The loading dialog is recorded as dialog 0 before the task starts, so back on it
				// can cancel the task.
				loginTask.execute(args);
			}
		}
	};

	// Posts a notification asking the user to bind a security e-mail
	static void showBindEmailNotification(LoginActivity activity) {
		// The intent carries no target and uses CLEAR_TOP. FLAG_CANCEL_CURRENT replaces any
		// earlier pending intent with request code 1.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 1, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String message = activity.getResources()
				.getString(ResourceUtils.getResourceId(activity.getApplication(), "string", "vivo_msg_bind_security_email"));
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(activity)
				.setSmallIcon(ResourceUtils.getResourceId(activity.getApplication(), "drawable", "vivo_notify_icon"))
				.setAutoCancel(true)
				.setTicker(message)
				.setContentTitle(activity.getResources()
				.getString(ResourceUtils.getResourceId(activity.getApplication(), "string", "vivo_title_bind_security_email")))
				.setContentText(message).setContentIntent(pendingIntent).build();
		// Notification id 0 is fixed, so a new post replaces the previous one.
		notificationManager.notify(0, notification);
	}

	static void showNetworkErrorDialog(LoginActivity activity) {
		activity.showDialogSafely(100);
	}

	static void restartLogin(LoginActivity activity) {
		// Rechecks the network like submitLogin before restarting the task.
		if (NetworkUtils.getNetworkType(activity.context) == 0) {
			activity.showDialogSafely(100);
		} else {
			activity.showDialogSafely(0);
			activity.loginTask.restart();
		}
	}

	static void resetDialogId(LoginActivity activity) {
		activity.curDlgId = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LoginActivity", "LoginActivity,onActivityResult,requestCode="+requestCode+", resultCode="+resultCode);
		// Request code 0 with RESULT_OK forwards "LoginResult", saves the returned credentials and
		// closes. Result code 1 only prefills the fields. Request code 1 with RESULT_OK also
		// prefills them.
		if(requestCode == 0)
		{
			if(resultCode == Activity.RESULT_OK)
			{
			    Intent intent = new Intent();
			    intent.putExtra("LoginResult", data.getStringExtra("LoginResult"));
	            setResult(RESULT_OK,intent);
	            String account = data.getStringExtra("account");
	            String pwd = data.getStringExtra("pwd");
	            // Saved so a later onCreate can fill and auto-submit them.
	            accountManager.saveAccount(account, pwd);
				finish();
			} else if (resultCode == 1) {
			    fillAccountFromIntent(data);
			}
		} else if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK)
			{
			    fillAccountFromIntent(data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("LoginActivity","***********onBackPressed");
		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LoginActivity", "***********************onCreate");

		context = this;
		activity = this;
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_account_login"));
		titleLeftButton = (Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn"));
		
		accountInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_num_input"));
		passwordInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_password_input"));
		loginButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_login"));
		registerText = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_registe"));
		findPasswordText = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_findpassword"));
		tempLoginText = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_tempLogin"));
		handler = new LoginHandler(this);
		titleLeftButton.setOnClickListener(new BackClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		registerText.setOnClickListener(new RegisterClickListener(this));
		findPasswordText.setOnClickListener(new FindPasswordClickListener(this));
		tempLoginText.setOnClickListener(new TempLoginClickListener(this));
		
		accountManager = new AccountManager(this);
		
		loginTask = new LoginTask(this, handler);
		Intent intent = getIntent();
		// Defaults are false and true; a true switchAccount fills saved credentials but skips the
		// automatic submit.
		boolean switchAccount = intent.getBooleanExtra("switchAccount", false);
		showTempLogin = intent.getBooleanExtra("showTempLogin", true);
		//load saved account if have.
		if (accountManager.hasSavedAccount()) {
            String account = accountManager.getSavedAccount();
            String password = accountManager.getSavedPassword();
			    fillAccount(account, password);
			if (!switchAccount) {
			    //auto login
			    submitLogin();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Log.d("LoginActivity", "curDlgId="+curDlgId);
		// Recorded here as well, since showDialogSafely is not the only way to open a dialog.
		curDlgId = id;
		Dialog dialog = null;
		switch (id) { 
			
			case 0: { 
				
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	            ((ProgressDialog)dialog).setMessage(getText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_loading_string"))); 
	            ((ProgressDialog)dialog).setIndeterminate(true); 
	            dialog.setOnKeyListener(this);
				return dialog;
			}
			case 100: {
			    // The stored activity reference and this listener are passed to DialogBuilder;
			    // closing the dialog runs LoginDismissListener.
			    dialog = new DialogBuilder(activity, this).build();
			    dialog.setOnDismissListener(new LoginDismissListener(this));
				return dialog;
			}
				
			default: {
				Log.d("LoginActivity", "Unsupport type");
				break;
			}
		}
		return super.onCreateDialog(id, args);
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {	
		// 点击loading对话框的back键，停止loading
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			Log.d("LoginActivity", "onKey,keyCode="+keyCode+", curDlgId="+curDlgId);
			// The task is cancelled before the loading dialog is dismissed. Back is consumed for
			// every dialog using this listener.
			if(curDlgId == 0){
				loginTask.cancel();
	            dismissLoadingDialog();
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a view still has focus. The task is then cancelled so
		// it does not outlive the screen.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		Log.d("LoginActivity", "***********************onDestroy");

		loginTask.cancel();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("LoginActivity", "***********************onPause");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("LoginActivity", "***********************onResume");
		// Rechecked on each resume, so the link disappears once an account has been saved.
		if(!accountManager.hasSavedAccount() && showTempLogin ) {
		    tempLoginText.setVisibility(View.VISIBLE);
		} else {
		    tempLoginText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("LoginActivity", "***********************onStop");
	}
	

}
