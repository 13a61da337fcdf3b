/*
 * Drives an email registration screen: onCreate binds the email and password fields, the
 * show-password controls and the protocol link to listener objects, and static helpers that take
 * the activity as an argument carry the submit flow. onRegisterClicked validates both fields and
 * the protocol checkbox, starts one HandlerThread with a CommitHandler on its looper if none
 * exists, then shows either the no-network dialog (id 100) or the progress dialog (id 0) and posts
 * message 0 to the handler. submitRegisterInfo sends the trimmed inputs and a uuid through an
 * HttpRequest kept in requestSender, so cancelBackgroundThread can cancel it. The dialogId field
 * records which managed dialog is showing, with -1 for none, and the show, dismiss and
 * key-handling paths all share it.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.account.base.Utils.DialogBuilder;
import com.vivo.account.base.Utils.InputValidator;
import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.data.UuidProvider;
import com.vivo.account.base.net.HttpRequest;
import com.vivo.account.base.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity implements DialogInterface.OnKeyListener,
        View.OnClickListener {
    private final static String TAG = "RegisterActivity";
    private Button titleLeftButton;
    private Button registerButton;
    private TextView protocolText;
    private TextView showPasswordText;
    /**
     * Set to the activity itself in onCreate. It is passed to the validators and used as the
     * success dialog's builder context.
     */
    Context appContext;
    EditText emailInput;
    EditText passwordInput;
    CheckBox showPasswordCheckBox;
    CheckBox protocolCheckBox;
    /**
     * account and password hold the trimmed values last read by submitRegisterInfo. The success
     * dialog (id 1) formats account into its message.
     */
    String account;
    String password;
    UuidProvider uuidProvider;
    private Resources resources;
    Drawable errorIcon;
    private Drawable passIcon;
    /**
     * Created in onRegisterClicked only when null, and quit and nulled by cancelBackgroundThread,
     * so the next valid click after a cancel builds a fresh thread and CommitHandler.
     */
    HandlerThread backgroundThread;
    Intent intent;
    HttpRequest requestSender;
    CommitHandler commitHandler;
    RegisterCallback callback;
    /**
     * Id of the managed dialog treated as showing, with -1 for none. showDialogSafely and
     * onCreateDialog write it, dismissDialogSafely and onKey read it, and resetDialogId clears it.
     */
    int dialogId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "RegisterActivity.onCreate");
        // Asks for the soft keyboard to stay visible whenever this window takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        appContext = this;
        // Views, drawables and strings are all found by name through ResourceUtils, so each name
        // here must match the resource name exactly.
        setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_account_register"));
        titleLeftButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn"));
        emailInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "email_input"));
        passwordInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "account_password_input"));
        registerButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "register_btn"));
        showPasswordCheckBox = (CheckBox) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "show_password"));
        protocolCheckBox = (CheckBox) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "read_protocol_checkbox"));
        showPasswordText = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "show_password_textview"));
        protocolText = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "read_protocol_textview"));
        resources = getResources();
        errorIcon = resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_error"));
        // setError with an icon needs a drawable whose bounds are already set, so both icons are
        // sized to their intrinsic width and height.
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(),
                errorIcon.getIntrinsicHeight());
        passIcon = resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_pass"));
        passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth(),
                passIcon.getIntrinsicHeight());
        titleLeftButton.setOnClickListener(new BackClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
        emailInput.addTextChangedListener(new EmailTextWatcher(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        showPasswordCheckBox.setOnCheckedChangeListener(new ShowPasswordCheckListener(this));
        showPasswordText.setText(getResources().getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_show_password")));
        showPasswordText.setOnClickListener(new ShowPasswordClickListener(this));
        protocolText.setText(getResources().getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_read_protocol")));
        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG alone, which draws
        // the protocol text underlined like a link.
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolText.setOnClickListener(new ProtocolClickListener(this));
        callback = new RegisterCallback(this);
        uuidProvider = new UuidProvider(this);
    }

    /**
     * Quits the commit thread's looper and cancels any request in flight. Nulling the field lets
     * onRegisterClicked start a new thread and handler on the next attempt.
     */
    private void cancelBackgroundThread() {
        Log.d(TAG, "cancelBgThread, mBackgroundThread=" + backgroundThread);
        if (backgroundThread != null) {
            backgroundThread.quit();
            backgroundThread= null;
        }

        if (requestSender!= null) {
            requestSender.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "***********************onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "***********************onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelBackgroundThread();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity. No result is set.
        finish();
    }

    @Override
    public void onClick(View onClickView) {
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Log.d(TAG, "onCreateDialog, id=" + id);
        // Also set here because onCreateDialog runs inside showDialog, before showDialogSafely
        // records the id.
        dialogId = id;
        switch (id) {
            // Id 0 is an indeterminate spinner that uses this activity as its key listener, so
            // onKey receives Back presses made while it is showing.
            case 0:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_loading_string")));
                dialog.setIndeterminate(true);
                dialog.setOnKeyListener(this);
                return dialog;
            // Id 100 is the no-network dialog that DialogBuilder builds. A DialogDismissListener
            // bound to this activity is attached to it.
            case 100:
                DialogBuilder dialogBuilder = new DialogBuilder(this, this);
                Dialog alertDialog = dialogBuilder.build();
                alertDialog.setOnDismissListener(new DialogDismissListener(this));
                return alertDialog;
            case 1:
                String successMsg = String.format(
                        getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_commit_success_msg")), this.account);
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(ResourceUtils.getResourceId(getApplication(), "string", "vivo_commit_success_tips"));
                builder.setMessage(successMsg);
                // Not cancelable, so Back and touches outside the dialog do not close it; only the
                // OK button does.
                builder.setCancelable(false);
                builder.setPositiveButton(
                        ResourceUtils.getResourceId(getApplication(), "string", "vivo_ok_label"),
                        new DialogOkListener());
                AlertDialog successDialog = builder.create();
                successDialog.setOnDismissListener(new SuccessDismissListener(this));
                return successDialog;
            default:
                Log.d(TAG, "Unsupport type");
                break;
        }
        // Ids other than 0, 1 and 100 reach the platform default here.
        return super.onCreateDialog(id, args);
    }

    /**
     * Does not show anything while the activity is finishing, because showDialog would attach to a
     * window that is going away. dialogId changes only when a dialog is actually shown.
     */
    final void showDialogSafely(int dialog) {
        if (!isFinishing()) {
            showDialog(dialog);
            dialogId = dialog;
        }
    }

    /**
     * Dismisses only the progress dialog (id 0) and then marks none as showing. With -1 it returns
     * early, and with 100 or 1 nothing changes. dismissDialog throws IllegalArgumentException for
     * an id never shown, and that exception is caught and printed.
     */
    final void dismissDialogSafely() {
        try {
            if (dialogId == -1) {
                return;
            }
            if (dialogId == 0) {
                dismissDialog(0);
                dialogId = -1;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    static void showNoNetworkDialog(RegisterActivity activity) {
        activity.showDialogSafely(100);
    }

    static Map<String, String> submitRegisterInfo(RegisterActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        activity.account = activity.emailInput.getEditableText().toString().trim();
        activity.password = activity.passwordInput.getEditableText().toString().trim();
        params.put("account", activity.account);
        params.put("pwd", activity.password);
        params.put("uuid", activity.uuidProvider.getUuid());
        activity.requestSender = new HttpRequest(activity);
        activity.requestSender.sendRequest("https://account.example/v2/register/emailReg", params,
                new RegisterRequestListener(activity));
        return params;
    }

    static void onRegisterClicked(RegisterActivity activity) {
        // Both inputs are always checked so that each shows its own error.
        boolean emailOk = InputValidator.checkEmail(activity.appContext, activity.emailInput, true);
        boolean passwordOk = InputValidator.checkPassword(activity.appContext, activity.passwordInput, true);
        // The toast does not depend on the field checks, so an unticked box is reported even when
        // both fields are invalid.
        boolean protocolChecked = activity.protocolCheckBox.isChecked();
        if (!protocolChecked) {
            Toast.makeText(activity,
                    ResourceUtils.getResourceId(activity.getApplication(), "string", "vivo_agree_protocol_error"),
                    Toast.LENGTH_LONG).show();
        }
        if (emailOk && passwordOk && protocolChecked) {
            // Created once and reused across clicks until cancelBackgroundThread nulls the thread.
            if (activity.backgroundThread == null) {
                activity.backgroundThread = new HandlerThread("com.vivo.account.base.COMMIT_ACCOUNT_INFO");
                activity.backgroundThread.start();
                activity.commitHandler = new CommitHandler(activity,
                        activity.backgroundThread.getLooper());
            }
            // When getNetworkType returns 0, the no-network dialog is shown and nothing is posted.
            // Otherwise the spinner is shown first, then message 0 goes to CommitHandler on the
            // background looper.
            if (NetworkUtils.getNetworkType(activity) == 0) {
                activity.showDialogSafely(100);
            } else {
                activity.showDialogSafely(0);
                activity.commitHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Clears the marker without dismissing anything.
     */
    static void resetDialogId(RegisterActivity activity) {
        activity.dialogId = -1;
    }

    @Override
    public boolean onKey(DialogInterface dlg, int code, KeyEvent evt) {
        Log.d(TAG, "onKey,keyCode=" + code + ", curDlgId=" + dialogId);
        if (code == KeyEvent.KEYCODE_BACK) {
            if(dialogId == 0) {
                dismissDialogSafely();
                cancelBackgroundThread();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "RegisterActivity,onActivityResult,requestCode="+requestCode
                +", resultCode="+resultCode);
        // RegisterProtocolActivity's agree button returns RESULT_OK. A result with request code 1
        // and RESULT_OK ticks the protocol box, and any other result leaves the box as it was.
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            protocolCheckBox.setChecked(true);
        }
    }
}
