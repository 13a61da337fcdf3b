package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DesktopHomeReceiver extends BroadcastReceiver {

final SceneDesktop desktop;

DesktopHomeReceiver(SceneDesktop scenedesktop)
{
       desktop = scenedesktop;
}

public final void onReceive(Context context, Intent intent)
{
       // Any broadcast here opens the home screen and finishes the desktop; the action is not
       // checked.
       intent = new Intent("android.intent.action.MAIN", null);
       intent.addCategory("android.intent.category.HOME");
       // NEW_TASK combined with RESET_TASK_IF_NEEDED.
       intent.addFlags(0x10200000);
       desktop.startActivity(intent);
       desktop.finish();
}
}
