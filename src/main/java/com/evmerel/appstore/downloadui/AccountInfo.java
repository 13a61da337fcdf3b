/*
 * Holds the account name that AccountListener copies from a matching account.
 */
package com.evmerel.appstore.downloadui;

public final class AccountInfo {
    String name;
}
