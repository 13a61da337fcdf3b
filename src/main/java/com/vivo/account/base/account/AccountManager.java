package com.vivo.account.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** The account that the login screen remembers, kept in the account preferences. */
public class AccountManager {
    private static final String PREFS = "vivo_account";
    private final SharedPreferences prefs;

    public AccountManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasSavedAccount() {
        return getSavedAccount() != null;
    }

    public String getSavedAccount() {
        return prefs.getString("account", null);
    }

    public String getSavedPassword() {
        return prefs.getString("pwd", null);
    }

    public void saveAccount(String account, String pwd) {
        prefs.edit().putString("account", account).putString("pwd", pwd).apply();
    }

    /**
     * The question numbered index (from 1) of the questions that the find-password server sent,
     * a JSON array of {"question", "answer"} objects; "" when there is no such question.
     */
    public static String getQuestion(int index, String questions) {
        try {
            return new JSONArray(questions).getJSONObject(index - 1).getString("question");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
