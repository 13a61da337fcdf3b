package com.vivo.game.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vivo.launcher.R;

import java.io.File;

/**
 * Installs a downloaded package once its file has the digest it was sent with (path, digest,
 * lower-case digest). The level and mode of the request are kept with it.
 */
class ApkInstallTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final int level;
    private final int mode;

    ApkInstallTask(Context context, int level, int mode) {
        this.context = context.getApplicationContext();
        this.level = level;
        this.mode = mode;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = new File(params[0]);
        boolean good = FileDigest.matches(params[1], file, true)
                || (params.length > 2 && FileDigest.matches(params[2], file, false));
        return good ? params[0] : null;
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(context, R.string.download_file_error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
