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
        // Any broadcast here opens home with NEW_TASK and RESET_TASK_IF_NEEDED, then closes the
        // preview; the action is not checked.
        intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.HOME");
        intent.addFlags(0x10200000);
        preview.startActivity(intent);
        preview.finish();
    }
}
