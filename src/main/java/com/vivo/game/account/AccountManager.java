package com.vivo.game.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game centre's login state. LoginActivity (request code 0) returns the server's login
 * result, a JSON object with "id" and "name", under "LoginResult"; handleResult keeps it.
 */
public final class AccountManager {
    private static AccountManager instance = null;

    private final Context context;
    private final SharedPreferences prefs;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("com.vivo.game.account", Context.MODE_PRIVATE);
    }

    /** The login state of the application the context belongs to. */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /** Keeps the account of a successful login. */
    public void handleResult(Intent data) {
        String result = data == null ? null : data.getStringExtra("LoginResult");
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            prefs.edit().putString("id", json.optString("id"))
                    .putString("name", json.optString("name")).commit();
        } catch (JSONException e) {
            // not a login result: the state stays as it was
        }
    }

    public boolean isLoggedIn() {
        return prefs.getString("id", null) != null;
    }

    public String getUserId() {
        return prefs.getString("id", null);
    }

    public String getUserName() {
        return prefs.getString("name", null);
    }

    public String getAccountName() {
        return getUserName();
    }

    public void logout() {
        prefs.edit().clear().commit();
    }
}
