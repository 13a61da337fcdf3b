/*
 * Closes the theme activity on a locale change or on one other custom action string. Null intents
 * and other actions are ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class VivoThemeLocaleChangeReceiver extends BroadcastReceiver
{
  final VivoTheme theme;

  VivoThemeLocaleChangeReceiver(VivoTheme paramVivoTheme)
  {
    theme = paramVivoTheme;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent != null)
    {
      String action = paramIntent.getAction();
      Log.v("VivoTheme", "VivoTheme action = " + action);
      // Both branches only call finish; this receiver does not refresh or recreate the activity.
      if ("android.intent.action.LOCALE_CHANGED".equals(action))
        theme.finish();
      else if ("com.vivo.classic.launcher.more.theme".equals(action))
        theme.finish();
    }
  }
}
