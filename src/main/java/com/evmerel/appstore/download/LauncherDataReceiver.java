/*
 * Forwards download-control broadcasts to LauncherDataService. Four actions are passed on as the
 * same intent with its extras, the hub-uninstall action is rebuilt carrying only its _id, and any
 * other action is logged and dropped.
 */
package com.evmerel.appstore.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LauncherDataReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d("vivolauncher.LauncherDataReceiver", "on receive!");
    if (intent == null)
    {
      Log.d("vivolauncher.LauncherDataReceiver", "the intent is null");
      return;
    }
    String action = intent.getAction();
    Log.d("vivolauncher.LauncherDataReceiver", "action is " + action);
    if (action == null) {
      return;
    }
    if (("vivo.launcher.action.STOP_DOWNLOAD".equals(action)) || ("vivo.launcher.action.ONPURSE_DOWNLOAD".equals(action)) || ("vivo.launcher.action.REINSTALL_DOWNLOAD".equals(action)) || ("vivo.launcher.action.REDOWNLOAD_APP".equals(action)))
    {
      // Reusing the received intent keeps the extras, such as packageId and packageName, that the
      // service reads.
      intent.setClass(context, LauncherDataService.class);
      context.startService(intent);
      return;
    }
    if ("com.evmerel.launcher2.action_hub_uninstall".equals(action))
    {
      Log.d("vivolauncher.LauncherDataReceiver", "receive apphub uninstall broadcast");
      Intent uninstallIntent = new Intent("com.evmerel.launcher2.action_hub_uninstall");
      // A missing _id becomes -1, which the service treats as nothing to update.
      uninstallIntent.putExtra("_id", intent.getLongExtra("_id", -1L));
      uninstallIntent.setClass(context, LauncherDataService.class);
      context.startService(uninstallIntent);
      return;
    }
    Log.d("vivolauncher.LauncherDataReceiver", "other receiver!");
  }
}
