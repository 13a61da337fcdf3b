/*
 * Brings the home screen to the front and closes the theme activity on any broadcast it receives;
 * the intent's action is not checked.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VivoThemeHomeLaunchReceiver extends BroadcastReceiver
{
  final VivoTheme theme;

  VivoThemeHomeLaunchReceiver(VivoTheme paramVivoTheme)
  {
    theme = paramVivoTheme;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    Intent localIntent = new Intent("android.intent.action.MAIN", null);
    localIntent.addCategory("android.intent.category.HOME");
    // NEW_TASK is set so home starts in its own task, apart from the theme activity's task.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    theme.startActivity(localIntent);
    theme.finish();
  }
}
