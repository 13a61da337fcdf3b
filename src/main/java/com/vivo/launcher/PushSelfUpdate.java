package com.vivo.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.evmerel.appstore.downloadui.ActivityFinishDialog;

/**
 * Asks the update server whether a newer launcher exists, through the app store's version check.
 * An automatic check ("launch", or "wifi" when a Wi-Fi network comes up) tells of an update by a
 * notification; a check by the user also shows its dialogs. One check runs at a time.
 */
public final class PushSelfUpdate {
    private static PushSelfUpdate instance = null;
    private final Context context;
    // The screen of the last caller; only a check by the user shows dialogs on it.
    private Context caller = null;
    private ActivityFinishDialog task = null;

    private PushSelfUpdate(Context context) {
        this.context = context;
    }

    public static synchronized PushSelfUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new PushSelfUpdate(context.getApplicationContext());
        }
        instance.caller = context;
        return instance;
    }

    public final void pushSelfUpdate(String reason) {
        pushSelfUpdate(reason, false);
    }

    public final void pushSelfUpdate(String reason, boolean byUser) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()
                || ("wifi".equals(reason) && network.getType() != ConnectivityManager.TYPE_WIFI)) {
            Log.d("vivoLauncher.PushSelfUpdate", "no update check, reason = " + reason);
            return;
        }
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.d("vivoLauncher.PushSelfUpdate", "no package info, e = " + e);
            return;
        }
        Log.d("vivoLauncher.PushSelfUpdate", "check update, reason = " + reason + ", version = " + info.versionCode);
        task = new ActivityFinishDialog(byUser ? caller : context, info.packageName, info.versionName, info.versionCode, null, byUser);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void cancelUpdate() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
