/*
 * Lets the user request and submit a phone verification code for registration, using the account
 * and password passed in the launching intent's extras. Network work is posted to a lazily created
 * HandlerThread, and each request stores its HttpRequest in a shared field so it can be cancelled
 * later. Managed dialogs show progress (id 0) while work is pending, or an alert (id 100) when no
 * network is available. currentDialogId records the dialog on screen, so the back key and
 * dismissal act only on the progress dialog. Pressing back during progress, or destroying the
 * activity, quits the thread and cancels the pending request.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.vivo.account.base.Utils.DialogBuilder;
import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.net.HttpRequest;
import com.vivo.account.base.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhoneNumActivity
  extends Activity
  implements DialogInterface.OnKeyListener
{
  /**
   * Created together with backgroundThread in startBackgroundTask, and recreated whenever
   * backgroundThread has been reset to null.
   */
  BackgroundHandler backgroundHandler = null;
  Handler mainHandler = null;
  Button getCodeButton = null;
  /**
   * -1 means no managed dialog is showing; 0 is the progress dialog and 100 is the alert dialog.
   */
  int currentDialogId = -1;
  String account;
  EditText phoneNumInput = null;
  String phoneNumber = null;
  HandlerThread backgroundThread = null;
  String password;
  Button rightTitleButton;
  private Button leftTitleButton;
  /**
   * Replaced on every request, so only the most recent request can be cancelled.
   */
  HttpRequest httpRequest;
  private Drawable errorIndicator = null;
  private Drawable passIndicator = null;
  private Resources resources = null;
  ValidateThread validateThread = null;

  // Sends the entered verification code together with the account and password to register.
  static Map commitVerifyCode(VerifyPhoneNumActivity activity)
  {
    // The code is read from phoneNumInput and trimmed, so surrounding spaces in the field are not
    // sent.
    String code = activity.phoneNumInput.getEditableText().toString().trim();
    HashMap map = new HashMap();
    map.put("account", activity.account);
    map.put("pwd", activity.password);
    map.put("code", code);
    activity.httpRequest = new HttpRequest(activity);
    activity.httpRequest.sendRequest("https://account.example/v2/register/register", map, new RegisterCallback(activity));
    // Returns the parameter map that was sent.
    return map;
  }

  /**
   * Acts only when the progress dialog (id 0) is current. dismissDialog throws
   * IllegalArgumentException for an id that was never shown; that exception is logged, and
   * currentDialogId then keeps its old value.
   */
  final void dismissProgressDialog()
  {
    try
    {
      if ((this.currentDialogId != -1) && (this.currentDialogId == 0))
      {
        dismissDialog(0);
        this.currentDialogId = -1;
      }
      return;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing while the activity is finishing, so currentDialogId is left unchanged in that
   * case.
   */
  final void showDialogSafely(int id)
  {
    if (!isFinishing())
    {
      showDialog(id);
      this.currentDialogId = id;
    }
  }

  // Lazily creates the background thread and handlers, then posts the message if a network is available.
  static void startBackgroundTask(VerifyPhoneNumActivity activity, int what)
  {
    if (activity.backgroundThread == null)
    {
      activity.backgroundThread = new HandlerThread("com.evmerel.CIMMIT_VERIFY_CODE");
      activity.backgroundThread.start();
      activity.backgroundHandler = new BackgroundHandler(activity, activity.backgroundThread.getLooper());
    }
    if (activity.mainHandler == null)
      activity.mainHandler = new MainHandler(activity);
    // A network type of 0 shows the alert dialog and posts nothing. Any other value shows the
    // progress dialog first and then sends the message `what` to the background handler.
    if (NetworkUtils.getNetworkType(activity) == 0)
    {
      activity.showDialogSafely(100);
    }
    else
    {
      activity.showDialogSafely(0);
      activity.backgroundHandler.sendEmptyMessage(what);
    }
  }

  /**
   * Sends only the account and password, with no code, and returns the parameter map that was
   * sent.
   */
  static Map requestValidateCode(VerifyPhoneNumActivity activity)
  {
    HashMap map = new HashMap();
    map.put("account", activity.account);
    map.put("pwd", activity.password);
    activity.httpRequest = new HttpRequest(activity);
    activity.httpRequest.sendRequest("https://account.example/v2/register/getValidateCode", map, new ValidateCodeCallback(activity));
    return map;
  }

  private void cancelBackgroundThread()
  {
    Log.d("VerifyMobileNumLog", "cancelBgThread, mBackgroundThread=" + this.backgroundThread);
    if (this.backgroundThread != null)
    {
      // Setting the field to null makes the next startBackgroundTask build a new thread and
      // handler, because a quit HandlerThread cannot be restarted.
      this.backgroundThread.quit();
      this.backgroundThread = null;
    }
    if (this.httpRequest != null)
      this.httpRequest.cancel();
  }

  static void showAlertDialog(VerifyPhoneNumActivity activity)
  {
    activity.showDialogSafely(100);
  }

  static void resetDialogId(VerifyPhoneNumActivity activity)
  {
    activity.currentDialogId = -1;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("VerifyMobileNumLog", "***********************onCreate");
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_verify_phone_num"));
    this.leftTitleButton = ((Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn")));
    this.rightTitleButton = ((Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleRightBtn")));
    this.phoneNumInput = ((EditText)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "phone_num_verify_input")));
    this.getCodeButton = ((Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "get_verify_code")));
    // Both the submit button and the get-code button start out disabled.
    this.rightTitleButton.setEnabled(false);
    this.resources = getResources();
    this.errorIndicator = this.resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_error"));
    // Bounds are set to the intrinsic size because a Drawable with empty bounds draws at zero
    // size.
    this.errorIndicator.setBounds(0, 0, this.errorIndicator.getIntrinsicWidth(), this.errorIndicator.getIntrinsicHeight());
    this.passIndicator = this.resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_pass"));
    this.passIndicator.setBounds(0, 0, this.passIndicator.getIntrinsicWidth(), this.passIndicator.getIntrinsicHeight());
    this.leftTitleButton.setOnClickListener(new TitleLeftClickListener(this));
    this.rightTitleButton.setOnClickListener(new TitleRightClickListener(this));
    this.getCodeButton.setOnClickListener(new GetCodeClickListener(this));
    this.phoneNumInput.addTextChangedListener(new PhoneTextWatcher(this));
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    this.account = extras.getString("account");
    this.password = extras.getString("pwd");
    this.getCodeButton.setEnabled(false);
    // Started last, after account and password have been read from the extras.
    this.validateThread = new ValidateThread(this);
    this.validateThread.start();
  }

  public Dialog onCreateDialog(int id, Bundle args)
  {
    Log.d("VerifyMobileNumLog", "onCreateDialog, id=" + id);
    // Dialog creation also records the id, in addition to showDialogSafely.
    this.currentDialogId = id;
    switch (id)
    {
    case 0:
      ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setMessage(getText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_loading_string")));
      progressDialog.setIndeterminate(true);
      // Registering the activity as key listener sends the back key on the progress dialog to
      // onKey.
      progressDialog.setOnKeyListener(this);
      return progressDialog;
    case 100:
      Dialog dialog = new DialogBuilder(this, this).build();
      // The dismiss listener is attached to the alert dialog only.
      dialog.setOnDismissListener(new DialogDismissListener(this));
      return dialog;
    default:
      Log.d("VerifyMobileNumLog", "Unsupport type");
      break;
    }
    // Ids other than 0 and 100 fall through to the default implementation.
    return super.onCreateDialog(id, args);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Stops the thread and cancels the request so neither outlives the activity.
    cancelBackgroundThread();
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled = false;
    Log.d("VerifyMobileNumLog", "onKey,keyCode=" + keyCode + ", curDlgId=" + this.currentDialogId);
    // back key
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back is always consumed, so a dialog never closes itself on back. Only the progress dialog
      // is dismissed here, and dismissing it also cancels the work.
      handled = true;
      if (this.currentDialogId == 0)
      {
        dismissProgressDialog();
        cancelBackgroundThread();
      }
    }
    return handled;
  }
}
