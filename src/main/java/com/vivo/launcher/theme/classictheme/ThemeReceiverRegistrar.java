/*
 * Registers a receiver for media eject and one custom USB action on the given activity.
 */
package com.vivo.launcher.theme.classictheme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public final class ThemeReceiverRegistrar
{
  public static void registerMediaReceiver(Activity paramActivity, BroadcastReceiver paramBroadcastReceiver)
  {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.MEDIA_EJECT");
    localIntentFilter.addAction("ACTION_PREPARE_SET_USB_MANUAL");
    // With the "file" scheme, only intents carrying a file: data URI match; intents with no data
    // are not delivered.
    localIntentFilter.addDataScheme("file");
    paramActivity.registerReceiver(paramBroadcastReceiver, localIntentFilter);
  }
}
