package com.vivo.game.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.vivo.game.account.AccountManager;
import com.vivo.launcher.R;

/**
 * The options menu of the game centre's screens: settings, and the account (its details when
 * logged in, else the login screen, whose result comes back with request code 0).
 */
public class MenuHelper {
    private final Context context;

    public MenuHelper(Context context) {
        this.context = context;
    }

    public static boolean createOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.menu_setting).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, 1, 1, R.string.game_login);
        return true;
    }

    /** Names the account item after the login state. */
    public boolean prepareOptionsMenu(Menu menu) {
        MenuItem account = menu.findItem(1);
        if (account != null) {
            account.setTitle(AccountManager.getInstance(context).isLoggedIn() ? R.string.game_account
                    : R.string.game_login);
        }
        return true;
    }

    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == 0) {
            activity.startActivity(new Intent(activity, GameSettings.class));
            return true;
        } else if (item.getItemId() == 1) {
            Intent intent = new Intent();
            if (AccountManager.getInstance(activity).isLoggedIn()) {
                intent.setClassName(activity, "com.vivo.game.account.AccountInfoActivity");
                activity.startActivityForResult(intent, 1);
            } else {
                intent.setClassName(activity, "com.vivo.account.base.activity.LoginActivity");
                // logged out: the login screen shows its form (with the account it keeps) instead
                // of logging that account straight back in
                intent.putExtra("switchAccount", true);
                activity.startActivityForResult(intent, 0);
            }
            return true;
        }
        return false;
    }
}
