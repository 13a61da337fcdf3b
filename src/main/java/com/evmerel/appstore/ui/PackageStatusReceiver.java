/*
 * Keeps HotAppListActivity's hotApps and download-all button current when a package status
 * broadcast arrives. A status other than 0 or 3, the two statuses onCountChanged collects, removes
 * the first app with the broadcast package name. The button label is then redrawn with the new
 * count, and the button is hidden once the list is empty.
 */
package com.evmerel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

final class PackageStatusReceiver extends BroadcastReceiver
{
  final HotAppListActivity activity;
  PackageStatusReceiver(HotAppListActivity activity)
  {
        this.activity = activity;
    }
  public final void onReceive(Context context, Intent intent)
  {
    if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(intent.getAction()))
    {
      String packageName = intent.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
      // A missing status defaults to 0 and so changes nothing.
      int status = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
      if ((status != 0) && (status != 3)) {
        for (int i = 0; i < activity.hotApps.size(); i++)
          if (((AppInfo)activity.hotApps.get(i)).getPackageName().equals(packageName))
          {
            activity.hotApps.remove(i);
            // Stopping at the first match means removing by index inside the loop never skips an
            // element.
            break;
          }
        if (activity.hotApps.size() > 0)
        {
          activity.downloadAllButton.setVisibility(View.VISIBLE);
          activity.downloadAllButton.setText(activity.context.getResources().getString(R.string.download_all_app, new Object[] { Integer.valueOf(activity.hotApps.size()) }));
        }
        else
        {
          activity.downloadAllButton.setVisibility(View.GONE);
        }
      }
    }
  }
}
