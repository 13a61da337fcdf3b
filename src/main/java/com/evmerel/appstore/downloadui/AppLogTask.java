/*
 * Sends a one-off download log for an app id to the store server in the background, with the id, a
 * target and a source code as parameters; AppLogCallback closes the connection when the reply
 * arrives.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.os.AsyncTask;

import com.evmerel.appstore.net.HttpConnect;

import java.util.HashMap;

public final class AppLogTask extends AsyncTask {
    private long appId = -1;
    HttpConnect requester;

    public AppLogTask(long id, Context context) {
        this.appId = id;
        this.requester = new HttpConnect(context);
    }

    @Override
    protected final Object doInBackground(Object... arg1) {
        HashMap innerMap = new HashMap();
        innerMap.put("id", String.valueOf(this.appId));
        innerMap.put("target", "baidu");
        innerMap.put("cfrom", String.valueOf(210));

        this.requester.connect("http://appstore.example/appinfo/saveDownloadBaiduAppLog",
                innerMap, 1,
                3, new AppLogCallback(this, (byte) 0));
        // Returns null because the outcome is handled in the callback, not in the task result.
        return null;
    }
}
