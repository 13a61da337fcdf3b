/*
 * Holds the content URIs for the classic theme provider's current table and for an unlock-style
 * authority that ClassicThemeProvider does not match.
 */
package com.vivo.launcher.theme.classictheme.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ThemeContract implements BaseColumns {
    public static final Uri classicThemeUri;
    public static final Uri unlockStyleUri;

    static {
        // Matches code 0 in ClassicThemeProvider and is the base URI for the row URIs that insert
        // returns.
        classicThemeUri = Uri.parse("content://com.android.classic.theme.db.info/current");
        unlockStyleUri = Uri.parse("content://com.android.theme.unlock.style.db.info/current");
    }

}
