/*
 * Sends the user to the home screen and closes the owning SceneDesktop whenever any broadcast
 * reaches it, without checking the action.
 */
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
       // The incoming intent is replaced, so its extras are never read.
       intent = new Intent(Intent.ACTION_MAIN, null);
       intent.addCategory(Intent.CATEGORY_HOME);
       // NEW_TASK with RESET_TASK_IF_NEEDED brings home forward in its own task instead of
       // stacking it on this one.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
       desktop.startActivity(intent);
       desktop.finish();
}
}
