/*
 * Runs one HTTP request per loader and feeds the response text to a parser chosen by the subclass.
 * Callers set url and params with load or queueLoad, which put the loader on the
 * LoaderThreadManager. run then calls HttpConnect.connect with this loader as the callback, and
 * onResult parses the reply. For two fixed list endpoints on their first page, the reply is also
 * saved to a private file, which load parses before the network request. The cancelled flag
 * silences run, onResult and sendMessage until resume clears it.
 */
package com.evmerel.appstore.parser;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.vivo.launcher.R;
import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;
import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.net.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public abstract class BaseDataLoader implements LoadTask, HttpCallback {
    private Handler messageHandler = null;
    private String requestUrl = null;
    private LoaderThreadManager requestQueue = null;
    private HashMap requestParams = null;
    private int requestIndex = 0;
    protected int lastErrorCode = -1;
    Context context = null;
    private HttpConnect httpRequest = null;
    /**
     * Stays -1 until queueLoad sets it to 11. onResult reads this field, not the callback's code,
     * to pick which failure message to send.
     */
    private int responseCode = -1;
    private boolean cancelled = false;
    private LoaderHandler loadHandler = null;

    public BaseDataLoader(Context context2, Handler messageHandler2,
                          LoaderThreadManager requestQueue2, HttpConnect httpRequest2) {
        this.requestQueue = requestQueue2;
        this.httpRequest = httpRequest2;
        this.messageHandler = messageHandler2;
        this.context = context2;
    }

    @Override
    public final void run() {
        // A cancelled loader, or one built with a null HttpConnect, makes no request, so onResult
        // is never reached.
        if (!this.cancelled && this.httpRequest != null) {
            this.httpRequest.connect(this.requestUrl, this.requestParams, this.requestIndex,
                    3, this);
        }
    }

    /**
     * Messages sent after cancel are dropped rather than held.
     */
    public final void sendMessage(Message msg) {
        if (!this.cancelled) {
            this.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onResult(HttpConnect requestItem, final int code, final String response) {
        if (!this.cancelled) {
            // Only code 300 is parsed. Parsing happens before the file write, so the subclass sees
            // the response even when saving fails.
            if (code == 300) {
                parseResponse(response);
                final Context ctx = this.context;
                final String url = this.requestUrl;
                final HashMap params = this.requestParams;
                // These log lines print the url and whether url and params match each cached
                // endpoint. They do not affect control flow.
                AppLog.logDebug(LogModule.HomePageCache, url);
                AppLog.logDebug(
                        LogModule.HomePageCache,
                        String.valueOf(
                                "http://appstore.example/port/advertisings/"
                                .equals(url)
                                && params.get("id") != null
                                && ((String) params.get("id")).equals("1"))
                                .toString());
                AppLog.logDebug(
                                LogModule.HomePageCache,
                                String.valueOf(
                                        "http://appstore.example/port/packages_recommend/"
                                                .equals(url)
                                                && params
                                                .get("page_index") != null
                                                && ((String) params
                                                .get("page_index"))
                                                .equals("1")
                                )
                                        .toString()
                        );
                    // Only the first page of these two lists is cached for offline start-up
                    if (("http://appstore.example/port/packages_recommend/"
                            .equals(url) && params.get("page_index") != null
                            && ((String) params.get("page_index")).equals("1"))
                            || ("http://appstore.example/port/advertisings/"
                            .equals(url) && params.get("id") != null && ((String) params
                            .get("id")).equals("1"))) {
                        // The file is named after the URL's last path segment, so each endpoint
                        // keeps one file, and MODE_PRIVATE overwrites it on every successful
                        // first-page reply.
                        String fileName = Uri.parse(url).getLastPathSegment();
                        AppLog.logDebug(LogModule.HomePageCache, "fileName =" + fileName);
                        try {
                            FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
                            try {
                                // getBytes uses the platform default charset, the same as the new
                                // String(bArr) decode in load. Write errors are printed and
                                // otherwise ignored.
                                fos.write(response.getBytes());
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

            } else if (this.responseCode == 11) {
                String reslut = this.context.getResources().getString(R.string.commit_failed_network);
                Message tmp = this.messageHandler.obtainMessage();
                tmp.what = 3;
                tmp.obj = reslut;
                this.messageHandler.sendMessage(tmp);
            } else {
                Message tmp = this.messageHandler.obtainMessage();
                tmp.what = 30;
                tmp.arg1 = code;
                this.messageHandler.sendMessage(tmp);
            }
        }
    }

    public abstract void parseResponse(String str);

    /**
     * Unlike queueLoad, load first replays any saved copy, so the handler can receive cached data
     * now and the network result later.
     */
    public final void load(String url, HashMap params) {
        this.requestIndex = 0;
        this.requestUrl = url;
        this.requestParams = params;
        final Context ctx = this.context;
        final String url2 = this.requestUrl;
        final HashMap params2 = this.requestParams;
        
        // The copy is read only when the network type is non-zero and the request is page_index
        // "1" or id "1" of the matching endpoint. params must be non-null when url equals either
        // endpoint, because params2.get is then called.
        if (NetworkUtils.getNetworkType(ctx) != 0
        		&& (("http://appstore.example/port/packages_recommend/"
                .equals(url2) && params2.get("page_index") != null
                && ((String) params2.get("page_index")).equals("1"))
        		|| ("http://appstore.example/port/advertisings/"
                .equals(url2) && params2.get("id") != null && ((String) params2
                .get("id")).equals("1")))) {
            String fileName = Uri.parse(url2).getLastPathSegment();
            AppLog.logDebug(LogModule.HomePageCache, "fileName =" + fileName);
            File file = new File(ctx.getFilesDir(), fileName);

            try {
                FileInputStream fi = ctx.openFileInput(fileName);
                // The buffer is sized from the file length and filled by a single read. A missing
                // file makes openFileInput throw; the exception is printed and the request is
                // still queued.
                byte[] bArr = new byte[((int) file.length())];
                try {
                    fi.read(bArr);
                } finally {
                    fi.close();
                }
                parseResponse(new String(bArr));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Enqueued in every case, including after a cached replay or a read failure.
        this.requestQueue.enqueue(this);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Also sets responseCode to 11 after enqueueing, which switches onResult's failure reporting
     * to the what=3 path for this loader from then on.
     */
    public final void queueLoad(String url, HashMap params) {
        this.requestIndex = 0;
        this.requestUrl = url;
        this.requestParams = params;
        this.requestQueue.enqueue(this);
        this.responseCode = 11;
    }

    public final void resume() {
        this.cancelled = false;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final Message obtainMessage() {
        return this.messageHandler.obtainMessage();
    }
}
