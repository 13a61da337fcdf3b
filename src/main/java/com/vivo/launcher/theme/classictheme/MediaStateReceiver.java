/*
 * Closes the theme screen when external storage changes. When storage is not mounted, it
 * broadcasts a custom eject action and finishes the activity. A MEDIA_MOUNTED action also finishes
 * it, so a mount event closes the screen as well.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

final class MediaStateReceiver extends BroadcastReceiver
{
  final VivoTheme theme;

  MediaStateReceiver(VivoTheme paramVivoTheme)
  {
    theme = paramVivoTheme;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    Log.v("VivoTheme", "action = " + action);
    // The check uses the current storage state, not the received action, so any state other than
    // mounted counts, including removed or shared.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      Intent localIntent = new Intent("com.evmerel.theme.action.media.eject");
      paramContext.sendBroadcast(localIntent);
      theme.finish();
    }
    // This is a separate check, so when the first branch already ran, finish can be called twice.
    if ("android.intent.action.MEDIA_MOUNTED".equals(action))
      theme.finish();
  }
}
