/*
 * Runs the account screens end to end: login, registration by email and by phone, and password
 * recovery by question and by email, against the account server from stubs. Screens are built with
 * Robolectric and chained by hand: the intent an activity started is taken from its shadow to
 * build the next screen, and results travel back through receiveResult. Waits poll the main
 * looper, and dialogs are found through ShadowAlertDialog with progress dialogs skipped. Accounts
 * and phone numbers are built from System.nanoTime so each run uses new ones.
 */
package com.vivo.account.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.game.account.AccountInfoActivity;
import com.vivo.game.account.AccountManager;
import com.vivo.launcher.R;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountHandler;

/** The account screens against the stand-in account server, each job as a person goes through it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class AccountScreensTest {
    /**
     * Every test talks to the server, so it is started before each one.
     */
    @Before
    public void startServer() throws Exception {
        stubs.StubServer.start();
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms between checks, at least 10
     * seconds of sleep in all, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The alert dialog on the screen, other than a progress dialog; null when there is none. */
    private static AlertDialog shownAlert() {
        // ProgressDialog extends AlertDialog, so the latest alert can be a progress dialog; that
        // case and a dismissed dialog both give null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /**
     * Builds the login screen, types the account and password when an account is given, clicks
     * login and waits for the screen to finish; with a null account the fields are left as they
     * are.
     */
    private static LoginActivity logIn(Intent intent, String account, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class, intent);
        if (account != null) {
            type(login, R.id.account_num_input, account);
            type(login, R.id.account_password_input, pwd);
        }
        login.findViewById(R.id.account_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void logInHandsBackTheAccountAndRemembersIt() throws Exception {
        // A successful login returns RESULT_OK with the account as JSON under LoginResult, and the
        // screen's account manager keeps the account.
        LoginActivity login = logIn(new Intent(), "player@example.com", "secret123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject result = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("LoginResult"));
        assertEquals("Player One", result.getString("name"));
        assertEquals("player@example.com", login.accountManager.getSavedAccount());
        // The result is handed to the shared AccountManager before the info screen is built, and
        // that screen then shows the name.
        AccountManager.getInstance(login).handleResult(shadowOf(login).getResultIntent());
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        assertEquals(info.getString(R.string.game_account_name, "Player One"),
                ((TextView) info.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void wrongOrEmptyFieldsAreRefusedWithTheScreensMessages() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_num_input, "player@example.com");
        // With only the account typed the check fails on the device and the toast shows at once,
        // so no wait is needed.
        login.findViewById(R.id.account_login).performClick();
        assertEquals(login.getString(R.string.vivo_account_loginempty_wrong), ShadowToast.getTextOfLatestToast());
        type(login, R.id.account_password_input, "not-the-one");
        login.findViewById(R.id.account_login).performClick();
        // A wrong password is refused by the server, so its toast comes only after a round trip,
        // and the screen stays open.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());

        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // An address without @ and a three-letter password each put an error on their field, and
        // the unticked protocol box gives the toast.
        type(register, R.id.email_input, "player.example.com");
        type(register, R.id.account_password_input, "abc");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.vivo_email_format_wrong), register.emailInput.getError().toString());
        assertEquals(register.getString(R.string.vivo_password_formatless_wrong),
                register.passwordInput.getError().toString());
        assertEquals(register.getString(R.string.vivo_agree_protocol_error), ShadowToast.getTextOfLatestToast());

        // Two passwords that differ keep the confirm button disabled and mark the confirm field.
        SetPassWordActivity setPassword = start(SetPassWordActivity.class, new Intent().putExtra("uuid", "x"));
        type(setPassword, R.id.new_password_input, "newsecret1");
        type(setPassword, R.id.confirm_password_input, "newsecret2");
        assertTrue(!setPassword.titleRightButton.isEnabled());
        assertEquals(setPassword.getString(R.string.vivo_password_confirm_wrong),
                setPassword.confirmPasswordInput.getError().toString());
    }

    @Test
    public void withoutNetworkTheNoNetworkDialogShowsAndNothingIsSent() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.account_num_input, "player@example.com");
        type(login, R.id.account_password_input, "secret123");
        login.findViewById(R.id.account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.vivo_network_error_msg), String.valueOf(shadowOf(shownAlert()).getMessage()));
        // curDlgId tracks the managed dialog on screen: 100 while the no-network dialog shows, -1
        // once it is dismissed.
        assertEquals(100, login.curDlgId);
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, login.curDlgId);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void passwordRulesWaitForTheEndOfTypingExceptForTooLong() {
        // 1 empty, 2 too short, 3 too long, 4 nothing to tell yet, 5 bad character, 7 correct
        assertEquals(4, SetPassWordActivity.getPasswordFormatState(false, ""));
        assertEquals(1, SetPassWordActivity.getPasswordFormatState(true, ""));
        assertEquals(4, SetPassWordActivity.getPasswordFormatState(false, "abc"));
        assertEquals(2, SetPassWordActivity.getPasswordFormatState(true, "abc"));
        // Too long is reported even while typing: 17 characters give 3 with the flag false, while
        // an empty or short password gives 4 until the flag is true.
        assertEquals(3, SetPassWordActivity.getPasswordFormatState(false, "abcdefghijklmnopq"));
        // A space is a bad character, giving 5 once typing ends.
        assertEquals(5, SetPassWordActivity.getPasswordFormatState(true, "abc def1"));
        assertEquals(7, SetPassWordActivity.getPasswordFormatState(true, "abc123"));
        assertEquals(7, SetPassWordActivity.getConfirmPasswordState("abc123", "abc123"));
    }

    @Test
    public void registerByEmailAfterAcceptingTheProtocol() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.account_registe).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = start(RegisterActivity.class, registerIntent);
        register.findViewById(R.id.read_protocol_textview).performClick();
        Intent protocolIntent = shadowOf(register).getNextStartedActivity();
        RegisterProtocolActivity protocol = start(RegisterProtocolActivity.class, protocolIntent);
        // Agree becomes enabled only after a wait, so it is polled before the click.
        waitFor(protocol.agreeButton::isEnabled);
        protocol.agreeButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
        // The activity result is delivered by hand, and it ticks the protocol box.
        shadowOf(register).receiveResult(protocolIntent, Activity.RESULT_OK, null);
        assertTrue(register.protocolCheckBox.isChecked());

        String account = "new" + System.nanoTime() + "@example.com";
        type(register, R.id.email_input, account);
        type(register, R.id.account_password_input, "fresh1234");
        register.findViewById(R.id.register_btn).performClick();
        // Success is shown as an alert; confirming it finishes the screen with result code 1 and
        // the account in the result intent.
        waitFor(() -> shownAlert() != null);
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(register::isFinishing);
        assertEquals(1, shadowOf(register).getResultCode());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals(account, result.getStringExtra("account"));

        // Passing that result to the login screen fills its fields, so login succeeds without
        // typing.
        shadowOf(login).receiveResult(registerIntent, 1, result);
        login.findViewById(R.id.account_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerByPhoneWithTheCodeFromTheSms() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // Builds an 11-digit number from 139 and the last 8 digits of nanoTime, zero-padded, so
        // 4567 becomes 13900004567.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(register, R.id.email_input, phone);
        type(register, R.id.account_password_input, "phone1234");
        register.protocolCheckBox.setChecked(true);
        // A phone number sends registration on to VerifyPhoneNumActivity; the forward-result flag
        // lets that screen's result go back to the original caller.
        register.findViewById(R.id.register_btn).performClick();
        waitFor(register::isFinishing);
        Intent verifyIntent = shadowOf(register).getNextStartedActivity();
        assertTrue((verifyIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        VerifyPhoneNumActivity verify = start(VerifyPhoneNumActivity.class, verifyIntent);
        waitFor(verify.getCodeButton::isEnabled);
        verify.getCodeButton.performClick();
        waitFor(() -> AccountHandler.lastMessage(phone) != null);
        // First types a code sure to differ from the one sent: 000001 if the code is 000000, else
        // 000000, so the server has to answer Wrong code.
        type(verify, R.id.phone_num_verify_input, "000000".equals(code(phone)) ? "000001" : "000000");
        verify.rightTitleButton.performClick();
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.phone_num_verify_input, code(phone));
        verify.rightTitleButton.performClick();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        JSONObject result = new JSONObject(shadowOf(verify).getResultIntent().getStringExtra("LoginResult"));
        assertEquals(phone, result.getString("account"));
    }

    /**
     * Takes the last message the server sent to that number and keeps only its digits, which form
     * the code.
     */
    private static String code(String phone) {
        return AccountHandler.lastMessage(phone).replaceAll("\\D", "");
    }

    @Test
    public void findPasswordByQuestionThenSetItAndLogInWithIt() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_num_input, "keeper@example.com");
        // The typed account is carried into the recovery flow, which later hands it back to the
        // login field.
        login.findViewById(R.id.account_findpassword).performClick();
        Intent findIntent = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity find = start(FindPasswordActivity.class, findIntent);
        find.findViewById(R.id.next_step).performClick();
        // Next step shows a list dialog of recovery ways; item 0 is the security question.
        waitFor(() -> shownAlert() != null && shownAlert().getListView() != null);
        shadowOf(shownAlert()).clickOnItem(0);
        waitFor(() -> answerDialog() != null);
        AlertDialog first = answerDialog();
        // the question reads light on the dark dialog
        assertTrue(Color.luminance(((TextView) first.findViewById(R.id.dialog_into_label)).getCurrentTextColor()) > 0.5f);
        ((EditText) first.findViewById(R.id.dialog_input)).setText("Rex");
        first.findViewById(R.id.btn_ok).performClick();
        // A wrong answer replaces the dialog with a new one, so the wait looks for an instance
        // other than the first.
        waitFor(() -> answerDialog() != null && answerDialog() != first);
        AlertDialog retry = answerDialog();
        assertEquals(find.getString(R.string.vivo_answer_wrong),
                ((TextView) retry.findViewById(R.id.dialog_error_label)).getText().toString());
        ((EditText) retry.findViewById(R.id.dialog_input)).setText(" tom ");
        // An answer with spaces around it is accepted, and the find screen starts
        // SetPassWordActivity.
        retry.findViewById(R.id.btn_ok).performClick();
        Intent setIntent = shadowOf(find).getNextStartedActivity();

        SetPassWordActivity setPassword = start(SetPassWordActivity.class, setIntent);
        String pwd = "pw" + System.nanoTime() % 100000000;
        type(setPassword, R.id.new_password_input, pwd);
        type(setPassword, R.id.confirm_password_input, pwd);
        setPassword.titleRightButton.performClick();
        waitFor(setPassword::isFinishing);
        // The new password's result is passed back to the find screen, which then finishes with
        // RESULT_OK.
        shadowOf(find).receiveResult(setIntent, shadowOf(setPassword).getResultCode(),
                shadowOf(setPassword).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());

        shadowOf(login).receiveResult(findIntent, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertEquals("keeper@example.com", login.accountInput.getText().toString());
        login.findViewById(R.id.account_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * An alert counts as the answer dialog only if it holds the dialog_input field, which sets it
     * apart from the list and message alerts.
     */
    private static AlertDialog answerDialog() {
        AlertDialog dialog = shownAlert();
        return dialog != null && dialog.findViewById(R.id.dialog_input) != null ? dialog : null;
    }

    @Test
    public void findPasswordByEmailSendsTheMail() throws Exception {
        FindPasswordActivity find = start(FindPasswordActivity.class, new Intent());
        // Next step stays disabled until an account is typed.
        assertTrue(!find.findViewById(R.id.next_step).isEnabled());
        type(find, R.id.account_num_input, "player@example.com");
        find.findViewById(R.id.next_step).performClick();
        waitFor(() -> shownAlert() != null && shownAlert().getListView() != null);
        // Item 1 sends a recovery mail; a message from the server to that address shows it went
        // out.
        shadowOf(shownAlert()).clickOnItem(1);
        waitFor(() -> AccountHandler.lastMessage("player@example.com") != null);
        waitFor(() -> shownAlert() != null && find.getString(R.string.vivo_send_email_success, "player@example.com")
                .equals(String.valueOf(shadowOf(shownAlert()).getMessage())));
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(find::isFinishing);
        // Recovery by email ends without a result intent.
        assertNull(shadowOf(find).getResultIntent());
    }
}
