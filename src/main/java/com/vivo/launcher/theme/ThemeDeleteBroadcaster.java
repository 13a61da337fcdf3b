/*
 * Sends a broadcast whose action is DELETED_ACTION and whose boolean extra EXTRA_IS_DELETED
 * carries isDeleted; a null context sends nothing.
 */
package com.vivo.launcher.theme;

import android.content.Context;
import android.content.Intent;

public final class ThemeDeleteBroadcaster {
    public static String DELETED_ACTION = "com.vivo.launcher.runningtheme.deleted";
    public static String EXTRA_IS_DELETED = "isdeleted";

    public static void sendDeletedBroadcast(Context context, boolean isDeleted) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(DELETED_ACTION);
            intent.putExtra(EXTRA_IS_DELETED, isDeleted);
            context.sendBroadcast(intent);
        }
    }
}
