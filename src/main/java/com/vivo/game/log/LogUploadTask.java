package com.vivo.game.log;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Started when the user has agreed to share usage logs. The game centre's code names no log
 * server, so the task only records that an upload was due.
 */
public class LogUploadTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public LogUploadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        Log.i("VivoLauncherGame.LogUploadTask", "usage log due for " + context.getPackageName()
                + "; no log server is named");
        return null;
    }
}
