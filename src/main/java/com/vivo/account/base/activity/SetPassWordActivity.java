/*
 * Lets the user pick a new password, typed twice, and sends it with a uuid read from the launching
 * intent. checkPasswordFormat and checkConfirmPassword, which are also exposed through the static
 * get…State wrappers, turn input into the integer states 1 to 7, and showPasswordError maps each
 * state to an error message or pass icon on a field. newPasswordState and confirmPasswordState are
 * shared between those checks and updateSubmitButton, which enables the title-bar submit button
 * only when both are PASSWORD_CORRECT. A valid submit starts a HandlerThread with a
 * PasswordWorkerHandler and a PasswordResultHandler if they are missing, then shows the no-network
 * dialog or the progress dialog with message 1 posted to the worker. submitNewPassword sends uuid
 * and newPwd through an HttpRequest.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vivo.account.base.Utils.DialogBuilder;
import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.net.HttpRequest;
import com.vivo.account.base.net.NetworkUtils;

import java.util.HashMap;

public class SetPassWordActivity extends Activity implements
        DialogInterface.OnKeyListener, View.OnClickListener {

    private final static String TAG = "SetPassWordActivity";

    /**
     * Result codes of the two checks. PASSWORD_OK means no error to show yet (blank or short input
     * while still typing). PASSWORD_CORRECT means fully valid and gets the pass icon.
     */
    private static final int PASSWORD_EMPTY_WRONG = 1;
    private static final int PASSWORD_FORMATLESS_WRONG = 2;
    private static final int PASSWORD_FORMATMORE_WRONG = 3;
    private static final int PASSWORD_OK = 4;
    private static final int PASSWORD_FORMAT_CHARACTER_WRONG = 5;
    private static final int CONFIRM_PASSWORD_WRONG = 6;
    private static final int PASSWORD_CORRECT = 7;

    private Button titleLeftButton;
    private CheckBox showPasswordCheckBox;

    private Drawable errorIcon = null;
    private Drawable passIcon = null;
    private Resources resources = null;
    Button titleRightButton;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Context appContext;

    /**
     * Last computed states; 0 matches none of the codes, so showPasswordError ignores it and
     * updateSubmitButton treats it as invalid.
     */
    int newPasswordState = 0;
    int confirmPasswordState = 0;

    String newPassword;
    String confirmPassword;
    /**
     * Read from the intent extra "uuid". If the caller did not supply it, the value is null and
     * the request map carries null for uuid.
     */
    String uuid;
    HandlerThread backgroundThread = null;
    PasswordWorkerHandler workerHandler = null;
    HttpRequest requestSender;
    Handler handler = null;
    int dialogId = -1;
    boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        appContext = this;
        setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_set_password"));
        titleLeftButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn"));
        titleRightButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleRightBtn"));
        // Starts disabled because both states start at 0 rather than PASSWORD_CORRECT.
        titleRightButton.setEnabled(false);
        newPasswordInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "new_password_input"));
        confirmPasswordInput = (EditText) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "confirm_password_input"));
        // Both fields are masked from the start. SetPasswordShowCheckListener is bound to the
        // checkbox below.
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        showPasswordCheckBox = (CheckBox) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "show_password_checkbox"));
        resources = getResources();
        errorIcon = resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_error"));
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(),
                errorIcon.getIntrinsicHeight());
        passIcon = resources.getDrawable(ResourceUtils.getResourceId(getApplication(), "drawable", "vivo_indicator_input_pass"));
        passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth(),
                passIcon.getIntrinsicHeight());
        titleLeftButton.setOnClickListener(new TitleLeftClickListener(this));
        titleRightButton.setOnClickListener(new TitleRightClickListener(this));
        newPasswordInput.setOnFocusChangeListener(new NewPasswordFocusListener(this));
        newPasswordInput.addTextChangedListener(new NewPasswordTextWatcher(this));
        confirmPasswordInput.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
        showPasswordCheckBox.setOnCheckedChangeListener(new SetPasswordShowCheckListener(this));
        uuid = getIntent().getStringExtra("uuid");
    }

    /**
     * Wrappers that expose the two private checks to other classes in this package with identical
     * results.
     */
    static int getConfirmPasswordState(String newPassword, String confirmPassword) {
        return checkConfirmPassword(newPassword, confirmPassword);
    }

    static int getPasswordFormatState(boolean passwordFinished, String password) {
        return checkPasswordFormat(passwordFinished, password);
    }

    final void showDialogSafely(int dialog) {
        if (!isFinishing()) {
            showDialog(dialog);
            dialogId = dialog;
        }
    }

    /**
     * Each error state sets its localized message with the error icon. PASSWORD_OK clears both
     * message and icon. PASSWORD_CORRECT clears the message but shows the pass icon. 0 and unknown
     * values leave the field untouched.
     */
    final void showPasswordError(int useridState, EditText input) {
        switch (useridState) {
        case PASSWORD_EMPTY_WRONG:
            input.setError(
                    getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_password_empty_wrong")),
                    errorIcon);
            break;
        case PASSWORD_FORMATLESS_WRONG:
            input.setError(
                    getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_password_formatless_wrong")),
                    errorIcon);
            break;
        case PASSWORD_FORMATMORE_WRONG:
            input.setError(
                    getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_password_formatmore_wrong")),
                    errorIcon);
            break;
        case PASSWORD_OK:
            input.setError(null, null);
            break;
        case PASSWORD_FORMAT_CHARACTER_WRONG:
            input.setError(
                    getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_password_format_character_wrong")),
                    errorIcon);
            break;
        case CONFIRM_PASSWORD_WRONG:
            input.setError(
                    getString(ResourceUtils.getResourceId(getApplication(), "string", "vivo_password_confirm_wrong")),
                    errorIcon);
            break;
        case PASSWORD_CORRECT:
            input.setError(null, passIcon);
            break;
        default:
            break;
        }
    }

    /**
     * Sends uuid and newPassword as stored by onSubmitClicked, so it must run after a submit has
     * trimmed and saved the password, or newPwd is null. Each call replaces requestSender, so
     * onDestroy cancels only the latest request.
     */
    static void submitNewPassword(SetPassWordActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", activity.uuid);
        params.put("newPwd", activity.newPassword);
        activity.requestSender = new HttpRequest(activity);
        activity.requestSender.sendRequest("https://account.example/v2/main/resetPwd", params,
                new ResetPasswordListener(activity));
    }

    /**
     * Emptiness is tested first, so an empty confirmation reports empty rather than a mismatch.
     * The comparison is exact and case-sensitive: "abc123" against "abc124" gives
     * CONFIRM_PASSWORD_WRONG. It does not check the format.
     */
    private static int checkConfirmPassword(String newPassword,
            String confirmPassword) {
        if (confirmPassword.length() == 0) {
            return PASSWORD_EMPTY_WRONG;
        }
        if (!confirmPassword.equals(newPassword)) {
            return CONFIRM_PASSWORD_WRONG;
        }
        return PASSWORD_CORRECT;
    }

    // Accepts 6 to 16 printable ASCII characters; empty or short input only
    // counts as an error once the password is finished.
    private static int checkPasswordFormat(boolean passwordFinished,
            String password) {
        Log.d(TAG, "passwordFinished=" + passwordFinished);
        int passwordLength = password.length();
        if (passwordLength == 0) {
            if (passwordFinished) {
                return PASSWORD_EMPTY_WRONG;
            }
            return PASSWORD_OK;
        }
        // Short input counts only once the password is finished, but over-long input is an error
        // either way. Length 5 gives PASSWORD_OK while typing and FORMATLESS when finished, and
        // length 17 always gives FORMATMORE.
        if ((passwordLength < 6) || (passwordLength > 16)) {
            if (passwordLength < 6) {
                if (passwordFinished) {
                    return PASSWORD_FORMATLESS_WRONG;
                }
                return PASSWORD_OK;
            }
            return PASSWORD_FORMATMORE_WRONG;
        }
        // Runs only after the length passes, so a finished "ab c" reports too short rather than a
        // bad character. A space, any control character or a code above 127 fails; "abc def12"
        // fails on the space.
        for (int i = 0; i < passwordLength; i++) {
            char tempc = password.charAt(i);
            if ((tempc <= ' ') || (tempc > 127)) {
                Log.d(TAG, "PASSWORD_FORMAT_CHARACTER_WRONG");
                return PASSWORD_FORMAT_CHARACTER_WRONG;
            }
        }
        return PASSWORD_CORRECT;
    }

    /**
     * Dismisses only the progress dialog (id 0) and marks none as showing. dismissDialog throws
     * IllegalArgumentException for an id never shown, and that exception is caught and printed.
     */
    static void dismissProgressDialog(SetPassWordActivity activity) {
        try {
            if (activity.dialogId != -1 && activity.dialogId == 0) {
                activity.dismissDialog(0);
                activity.dialogId = -1;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    static void showNoNetworkDialog(SetPassWordActivity activity) {
        activity.showDialogSafely(100);
    }

    /**
     * Both inputs are trimmed first, so " secret12 " is checked and sent as "secret12".
     * passwordFinished is true here, so empty or short input is an error now. Both results are
     * shown, and only two PASSWORD_CORRECT states continue; "secret12" typed twice gives 7 and 7.
     */
    static void onSubmitClicked(SetPassWordActivity activity) {
        activity.newPassword = activity.newPasswordInput.getEditableText().toString().trim();
        activity.confirmPassword = activity.confirmPasswordInput.getEditableText().toString().trim();
        activity.newPasswordState = checkPasswordFormat(true, activity.newPassword);
        activity.confirmPasswordState = checkConfirmPassword(activity.newPassword, activity.confirmPassword);
        activity.showPasswordError(activity.newPasswordState, activity.newPasswordInput);
        activity.showPasswordError(activity.confirmPasswordState, activity.confirmPasswordInput);
        if (activity.newPasswordState == PASSWORD_CORRECT
                && activity.confirmPasswordState == PASSWORD_CORRECT) {
            // The thread and both handlers are built once and reused across submits until
            // onDestroy quits the thread.
            if (activity.backgroundThread == null) {
                activity.backgroundThread = new HandlerThread("com.evmerel.BIND_NAME");
                activity.backgroundThread.start();
                activity.workerHandler = new PasswordWorkerHandler(activity,
                        activity.backgroundThread.getLooper());
            }
            if (activity.handler == null) {
                activity.handler = new PasswordResultHandler(activity);
            }
            // A network type of 0 shows dialog 100 and posts nothing. Otherwise the spinner
            // appears and message 1 goes to the worker on the background looper.
            if (NetworkUtils.getNetworkType(activity) == 0) {
                activity.showDialogSafely(100);
            } else {
                activity.showDialogSafely(0);
                activity.workerHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Reads the stored states without recomputing them, so callers must update both before
     * calling.
     */
    static void updateSubmitButton(SetPassWordActivity activity) {
        if (activity.newPasswordState == PASSWORD_CORRECT
                && activity.confirmPasswordState == PASSWORD_CORRECT) {
            activity.titleRightButton.setEnabled(true);
        } else {
            activity.titleRightButton.setEnabled(false);
        }
    }

    static void resetDialogId(SetPassWordActivity activity) {
        activity.dialogId = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "cancelBgThread, mBackgroundThread=" + backgroundThread);
        // Quits the worker looper, which drops queued messages, and cancels the most recent reset
        // request.
        if (backgroundThread != null) {
            backgroundThread.quit();
            backgroundThread = null;
        }
        if (requestSender != null) {
            requestSender.cancel();
        }
    }

    @Override
    public void onClick(View onClickView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "SetPassWordActivity,onResume");
        // The checkbox label is set again each time the screen returns to the foreground.
        showPasswordCheckBox.setText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_show_password"));
    }

    /**
     * Builds only the spinner (0) and the no-network dialog (100). Any other id is logged and
     * passed to the platform default.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Log.d(TAG, "onCreateDialog, id=" + id);
        dialogId = id;
        if (id == 0) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getText(ResourceUtils.getResourceId(getApplication(), "string", "vivo_loading_string")));
            dialog.setIndeterminate(true);
            dialog.setOnKeyListener(this);
            return dialog;
        } else if (id == 100) {
            DialogBuilder dialogBuilder = new DialogBuilder(this, this);
            Dialog alertDialog = dialogBuilder.build();
            alertDialog.setOnDismissListener(new SetPasswordDialogDismissListener(this));
            return alertDialog;
        } else {
            Log.d(TAG, "Unsupport type");
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public boolean onKey(DialogInterface dlg, int code, KeyEvent evt) {
        Log.d(TAG, "onKey,keyCode=" + code + ", curDlgId=" + dialogId);
        // Back is swallowed and nothing else happens, so the progress dialog stays up and the
        // request keeps running; this differs from registration, where Back cancels. Other keys
        // get default handling.
        if (code == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
