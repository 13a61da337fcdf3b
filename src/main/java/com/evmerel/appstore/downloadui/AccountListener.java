/*
 * Tracks the first device account of one fixed type. It scans the list the system passes on each
 * accounts update and keeps that account, its name in userInfo, and a found flag.
 */
package com.evmerel.appstore.downloadui;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

public final class AccountListener implements OnAccountsUpdateListener {
    private Account account;
    private AccountInfo userInfo = new AccountInfo();
    private boolean accountFound;

    private static AccountListener instance = null;

    @Override
    public final void onAccountsUpdated(Account[] accounts) {
        int i;
        // Reset first: an empty list or no match leaves it false but keeps the old account and
        // name.
        this.accountFound = false;
        if ((accounts == null) || (accounts.length == 0)) {
            return;
        }
        for (i = 0; i < accounts.length; i++) {
            if (accounts[i].type.equals("com.android.bbkaccount")) {
                this.userInfo.name = accounts[i].name;
                this.account = accounts[i];
                this.accountFound = true;
                break;
            }
        }
    }
}
