/*
 * Reads a fixed package's info and, when found, starts an ActivityFinishDialog task with its
 * package name, version name and version code.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evmerel.appstore.downloadui.ActivityFinishDialog;

final class VersionCheckTask implements Runnable {
    final UpdateLimitActivity activity;
    private final Context context;

    VersionCheckTask(UpdateLimitActivity receiver, Context context) {
        activity = receiver;
        this.context = context;
    }

    @Override
    public final void run() {

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        // Any exception in the lookup is printed and leaves info null, so no dialog task starts.
        try {
            info = pm.getPackageInfo("com.vivo.launcher", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(info != null){
            final ActivityFinishDialog updateDialog
            = new ActivityFinishDialog(context, info.packageName, info.versionName, info.versionCode);
            // Runs on AsyncTask's shared thread pool executor with a null parameter array.
            updateDialog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }
}
