package com.vivo.account.base.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The uuid of this device for the account server, made once and kept in the preferences. */
public class UuidProvider {
    private final SharedPreferences prefs;

    public UuidProvider(Context context) {
        prefs = context.getSharedPreferences("vivo_account", Context.MODE_PRIVATE);
    }

    public String getUuid() {
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
