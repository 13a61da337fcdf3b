/*
 * Builds the app store options menu and reacts to it. addSettingsMenu adds the settings item, and
 * updateMenuVisibility shows or hides item groups depending on whether an account of the
 * online-service type exists. The static onMenuItemSelected maps item ids 0, 1 and 2 to the
 * settings screen, the account screen and adding an account.
 */
package com.evmerel.appstore.ui.menu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.vivo.launcher.R;

public final class MenuHelper {
    /**
     * Used only by updateMenuVisibility for the account lookup; with a null context the menu is
     * treated as signed out.
     */
    private Context context = null;
    private boolean menuAdded = false;
    
    public MenuHelper(Context context) {
        super();
        this.context = context;
    }
    
    public static boolean onMenuItemSelected(Activity activity, MenuItem item) {
        AccountManager accountManager = AccountManager.get(activity);
        switch (item.getItemId()) {
            case 0:
                Intent i = new Intent();
                i.setClass(activity, AppstoreSettings.class);
                activity.startActivity(i);
                break;
            case 1:
                // If the account screen action cannot be started, the exception is logged and the
                // system sync settings open instead.
                try {
                    Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("AppStore", "com.evmerel.account.ACCOUNT_MAIN_SCREEN action is null !");
                    Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                // With null options and callback but a non-null activity, the account manager
                // starts its own add-account flow from that activity.
                accountManager.addAccount("BBKOnLineService", null, null, null, activity, null, null);
                break;
            default:
                break;
        }
        // Returns false for every id, including unknown ones.
        return false;
    }

    public boolean addSettingsMenu(Menu menu) {
        // The item gets id 0 in group 0, the id that onMenuItemSelected maps to the settings
        // screen.
        if (menuAdded == false) {
            MenuItem menuItem = menu.add(0, 0,
                    Menu.NONE, R.string.menu_setting);
            menuItem.setIcon(android.R.drawable.ic_menu_preferences);
        }
        return true;
    }

    // Group 1 holds the items for a signed-in account, group 2 the sign-in item.
    public boolean updateMenuVisibility(Menu menu) {
        boolean logined = false;
        AccountManager accountManager = null;
        Account[] accounts = null;
        if (context != null) {
            accountManager = AccountManager.get(context);
            accounts = accountManager.getAccountsByType("BBKOnLineService");
            if (accounts != null && accounts.length > 0) {
                logined = true;
            }
        }

        // For example, one signed-in account shows group 1 and hides group 2; no account, or a
        // null context, does the reverse.
        if (logined) {
            menu.setGroupVisible(2, false);
            menu.setGroupVisible(1, true);
        } else {
            menu.setGroupVisible(2, true);
            menu.setGroupVisible(1, false);
        }
        return true;
    }

}
