/*
 * Relays package and external-storage broadcasts to OpenDownloadService. A removal that is not
 * part of a replace, or any addition, resets "origin" in shared preferences and then starts the
 * service with a matching action and the package name as an extra. The two external-applications
 * broadcasts are forwarded to the service as they are.
 */
package com.vivo.game.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.game.download.OpenDownloadService;

public class GameStatusChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
      // For package broadcasts the data is a package: URI, so the scheme-specific part is the bare
      // package name.
      String pkgName = intent.getData().getSchemeSpecificPart();
      // EXTRA_REPLACING is true when the removal is one step of an update that reinstalls the
      // package, and such removals are not reported to the service.
      boolean isRePlacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
      if (pkgName != null && pkgName.length() != 0) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !isRePlacing) {
          // MODE_MULTI_PROCESS is the same mode GameSettings uses for this file. "origin"
          // is reset to 0 before the service is told, on both add and remove.
          SharedPreferences sp = context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS);
          SharedPreferences.Editor e = sp.edit();
          e.putLong("origin", 0);
          // commit() writes synchronously, so the reset value is stored before startService is
          // called.
          e.commit();
          Intent serviceIntent = new Intent("com.vivo.launcher.game.Action.REMOVED_PACKAGE");
          serviceIntent.putExtra("remove_package_name", pkgName);
          serviceIntent.setClass(context, OpenDownloadService.class);
          context.startService(serviceIntent);
        }
      }
    } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
      // Unlike removal, the name is not checked for empty, and reinstalls during an update are
      // reported too.
      String pkgName = intent.getData().getSchemeSpecificPart();
      SharedPreferences sp = context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS);
      SharedPreferences.Editor e = sp.edit();
      e.putLong("origin", 0);
      e.commit();
      Intent serviceIntent = new Intent("com.vivo.launcher.game.Action.ADD_PACKAGE");
      serviceIntent.putExtra("add_package_name", pkgName);
      serviceIntent.setClass(context, OpenDownloadService.class);
      context.startService(serviceIntent);
    } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
      // Reusing the incoming intent keeps its original action and extras, so the service receives
      // both.
      intent.setClass(context, OpenDownloadService.class);
      context.startService(intent);
    }
  }
}
