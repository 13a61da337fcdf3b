/*
 * Deletes the cached files and downloaded packages off the main thread while a progress dialog
 * that cannot be cancelled is shown. onPreExecute builds and shows the dialog, and doInBackground
 * deletes the files under the two paths held by AppstoreSettings. onPostExecute then dismisses the
 * dialog and disables the clear-cache entry.
 */
package com.evmerel.appstore.ui.menu;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.io.File;

final class ClearCacheTask extends AsyncTask {
    /**
     * Assigned in onPreExecute, which AsyncTask runs before onPostExecute dismisses it.
     */
    AlertDialog progressDialog;
    final AppstoreSettings settings;

    private ClearCacheTask(AppstoreSettings settings) {
        this.progressDialog = null;
        this.settings = settings;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ClearCacheTask(AppstoreSettings settings, byte b) {
        this(settings);
    }

    protected final Object doInBackground(Object... args) {
        String sdcardState = Environment.getExternalStorageState();
        // When storage is not mounted nothing is deleted, yet onPostExecute still runs and
        // disables the entry.
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File cacheDir = new File(this.settings.cacheDirPath);
            File apkDir = new File(this.settings.apkDirPath);
            
            if (cacheDir.exists() && cacheDir.length() > 0) {
                AppstoreSettings.deleteRecursive(cacheDir);
            }
            
            if (apkDir.exists() && apkDir.length() > 0) {
                AppstoreSettings.deleteRecursive(apkDir);
            }
        }
        return null;
    }

    protected final void onPostExecute(Object result) {
        try {
            this.progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e("vivolauncher.AppstoreSettings", "safeDismissDialog, found IllegalArgumentException");
        }
        this.settings.cachePreference.setEnabled(false);
    }

    protected final void onPreExecute() {
        View dialogLayout = LayoutInflater.from(this.settings.context).inflate(R.layout.progress_dialog_vivo, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.settings.context);
        builder.setView(dialogLayout);
        TextView msgView = (TextView) dialogLayout.findViewById(R.id.message);
        msgView.setText(this.settings.context.getString(R.string.cache_removing));
        this.progressDialog = builder.create();
        // Not cancelable, so the back key cannot close it while files are being deleted.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
