/*
 * Checks logging out from the account screen in two ways: with the account set up directly and the
 * screen built alone, and through the whole game centre, logging in, logging out and opening the
 * login again. The config swaps in the TabActivity and TabHost shadows that the tabs need.
 */
package com.vivo.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.account.base.activity.LoginActivity;
import com.vivo.game.ui.GameCentre;
import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class AccountInfoActivityTest {
    @Test
    public void logOutAfterConfirmingForgetsTheAccount() {
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // The login result JSON logs the account in without going through any screen.
        account.handleResult(new Intent().putExtra("LoginResult", "{\"id\":\"7\",\"name\":\"Player One\"}"));
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.logout).performClick();
        // The logout button only asks: the account stays logged in until the positive button is
        // pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(account.isLoggedIn());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(account.isLoggedIn());
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void afterLoggingOutLogInShowsTheForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VivoGameTabActivity tabs = GameCentre.open();
        GameCentre.menu(tabs, app.getString(R.string.game_login));
        LoginActivity login = GameCentre.follow(LoginActivity.class);
        GameCentre.logIn(login, "player@example.com", "secret123");
        ((org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(tabs)).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(AccountManager.getInstance(app).isLoggedIn());

        // Another tab is opened first because under Robolectric a tab's menu panel opens only
        // once; the next login goes from tab 2 for the same reason.
        GameCentre.tab(tabs, 1);
        GameCentre.menu(tabs, app.getString(R.string.game_account));
        AccountInfoActivity info = GameCentre.follow(AccountInfoActivity.class);
        GameCentre.tap(info.findViewById(R.id.logout));
        GameCentre.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(AccountManager.getInstance(app).isLoggedIn());

        GameCentre.tab(tabs, 2);
        GameCentre.menu(tabs, app.getString(R.string.game_login));
        LoginActivity again = GameCentre.follow(LoginActivity.class);
        // Waits up to 5 seconds for the login screen to close by itself; it must stay open,
        // showing the form instead of returning at once.
        GameCentre.idleUntil(again::isFinishing);
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.account_login).isShown());
        // The account typed at the first login is filled in again.
        assertEquals("player@example.com", ((TextView) again.findViewById(R.id.account_num_input)).getText().toString());
    }
}
