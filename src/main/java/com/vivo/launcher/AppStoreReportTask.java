/*
 * Looks up the installed package info of the launcher package and, when found, starts an
 * ActivityFinishDialog task with its package name, version name and version code on the shared
 * AsyncTask pool.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evmerel.appstore.downloadui.ActivityFinishDialog;

/**
 * The user tapped the update notification while not on mobile data: the update is checked again
 * and downloaded without asking.
 */
final class AppStoreReportTask implements Runnable {
    final LauncherUpdateReceiver receiver;
    private final Context context;

    AppStoreReportTask(LauncherUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        PackageInfo info = null;
        // A failed lookup only prints its trace; info stays null and no task is started.
        try {
            info = context.getPackageManager().getPackageInfo("com.vivo.launcher", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            // THREAD_POOL_EXECUTOR lets the task run alongside others instead of waiting in the
            // serial queue that execute uses.
            new ActivityFinishDialog(context, info.packageName, info.versionName, info.versionCode)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
