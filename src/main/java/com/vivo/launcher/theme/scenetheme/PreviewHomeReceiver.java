/*
 * Sends the user to the home screen and closes the DesktopPreview on a broadcast.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PreviewHomeReceiver extends BroadcastReceiver
{
    final DesktopPreview preview;

    PreviewHomeReceiver(DesktopPreview desktoppreview)
    {
        preview = desktoppreview;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Any broadcast here opens home, then closes the preview; the action is not checked.
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK with RESET_TASK_IF_NEEDED brings home forward in its own task instead of
        // stacking it over the preview, which is finished next.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        preview.startActivity(intent);
        preview.finish();
    }
}
