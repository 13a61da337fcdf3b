/*
 * Sorts package and external-storage broadcasts and starts the service that handles each one. A
 * plain uninstall goes to PackageChangeService, while a removal that is part of a replace goes to
 * OpenDownloadService. Both external-apps availability changes go to PackageChangeService. For the
 * app store's package-status broadcast, status 1 starts DownloadProgressObserver, and status 4
 * deletes the package's download-provider rows if the package manager still finds the package.
 */
package com.evmerel.appstore.download;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;

public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("vivolauncher.PackageChangeReceiver", "onReceive action is " + action);
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri uri = intent.getData();
            // For a package: URI the scheme-specific part is the package name; a null or empty
            // name starts no service.
            String pkgname = uri.getSchemeSpecificPart();
            boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if ((pkgname != null) && (pkgname.length() != 0)) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // EXTRA_REPLACING is true when the package is removed as part of an update; a
                    // missing extra is treated as a real uninstall.
                    if (!replace) {
                        // The same intent is redirected, so the service receives the package URI
                        // and extras as broadcast.
                        intent.setClass(context, PackageChangeService.class);
                        context.startService(intent);
                    } else {
                        intent.setClass(context, OpenDownloadService.class);
                        context.startService(intent);
                    }
                }
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            intent.setClass(context, PackageChangeService.class);
            context.startService(intent);
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            intent.setClass(context, PackageChangeService.class);
            context.startService(intent);
        } else if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(action)) {
            String packageName = intent.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
            // A missing status extra reads as 0, which matches neither branch below, so the
            // broadcast is only logged.
            int packageStatus = intent.
                    getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);

            Log.d("vivolauncher.PackageChangeReceiver", "Pacakge status changed, packageName is "
                    + packageName + " packageStatus is " + packageStatus);

            if (packageStatus == 1) {
                intent.setAction(action);
                intent.setClass(context, DownloadProgressObserver.class);
                context.startService(intent);
            }

            // the package is installed: drop its download entry
            if (packageStatus == 4) {
                PackageInfo packageInfo = null;
                try {
                    // GET_ACTIVITIES is requested, but only whether a PackageInfo comes back
                    // matters; NameNotFoundException leaves it null and no rows are deleted.
                    packageInfo = context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    ContentResolver resolver = context.getContentResolver();
                    // Download-provider rows are matched on their entity column holding the
                    // package name, so every row for that package is removed.
                    String selection = "entity = ? ";
                    String[] selectionArgs = new String[]{String.valueOf(packageName)};
                    resolver.delete(DownloadContract.CONTENT_URI, selection, selectionArgs);
                    Log.i("vivolauncher.PackageChangeReceiver", "delete content from CONTENT_URI");
                }
            }

        }
    }
}
