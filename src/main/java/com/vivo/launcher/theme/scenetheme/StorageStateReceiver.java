/*
 * Closes the DesktopPreview whenever external storage is not mounted, whatever broadcast arrived.
 * While storage is mounted, a broadcast has no effect.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class StorageStateReceiver extends BroadcastReceiver
{
    final DesktopPreview preview;

    StorageStateReceiver(DesktopPreview desktoppreview)
    {
        preview = desktoppreview;
    }

    public final void onReceive(Context context, Intent intent)
    {
        intent.getAction();
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            preview.finish();
    }
}
