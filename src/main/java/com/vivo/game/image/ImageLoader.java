package com.vivo.game.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.vivo.game.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The game centre's HTTP client: data requests (sendRequest), file downloads and pictures for
 * views (loadImage). Like the app store's HttpConnect, it goes through Android's proxy setting on
 * mobile networks. One instance belongs to one screen, which cancels or releases it.
 */
public class ImageLoader {
    /** Result codes of sendRequest, as the app store's HttpConnect gives them. */
    public static final int HTTP_OK = 300;
    public static final int HTTP_ERR_NETWORK = 202;
    public static final int HTTP_ERR_NO_RESPONSE = 203;
    public static final int HTTP_ERR_CANCEL = 207;

    private static final String TAG = "VivoLauncherGame.ImageLoader";

    /** Told the outcome of one sendRequest: code HTTP_OK with the body, or an error code. */
    public interface Callback {
        void onResult(ImageLoader loader, int code, String response);
    }

    private final Context context;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    /** The picture each view waits for; a view may be given another while one is on its way. */
    private final WeakHashMap<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 0 without a connected network, 1 on a mobile network, 2 on any other. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    /**
     * Sends a request on the calling thread and reports to the callback before returning. Type 2
     * is GET with the params in the query, 3 is POST with them form-encoded; tryNum is the number
     * of attempts.
     */
    public void sendRequest(String url, HashMap params, int tryNum, int type, Callback callback) {
        String body = null;
        int code = HTTP_ERR_NO_RESPONSE;
        for (int attempt = 0; attempt < Math.max(tryNum, 1) && body == null && !cancelled; attempt++) {
            try {
                body = new String(fetch(url, encode(params), type == 3), "UTF-8");
                code = HTTP_OK;
            } catch (IOException e) {
                Log.w(TAG, "request " + url + " failed: " + e);
                if (getNetworkType(context) == 0) {
                    code = HTTP_ERR_NETWORK;
                    break;
                }
            }
        }
        if (cancelled) {
            code = HTTP_ERR_CANCEL;
            body = null;
        }
        if (callback != null) {
            callback.onResult(this, code, body);
        }
    }

    /** Downloads a file on the calling thread; false when it could not be had. */
    public boolean download(String url, File target) {
        try {
            byte[] data = fetch(url, null, false);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " failed: " + e);
            return false;
        }
    }

    /** Fetches a picture in the background and shows it in the request's view. */
    public void loadImage(final ImageRequest request) {
        if (request.url == null || request.view == null) {
            return;
        }
        synchronized (cache) {
            wanted.put(request.view, request.url);
        }
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(request.url);
        }
        if (cached != null) {
            request.view.setImageBitmap(cached);
            return;
        }
        ThreadPool.EXECUTOR.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = fetch(request.url, null, false);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    Log.w(TAG, "image " + request.url + " failed: " + e);
                }
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(request.url, bitmap);
                    }
                }
                final Bitmap shown = bitmap != null ? bitmap : request.defaultBitmap;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // the view may have been given another picture meanwhile
                        boolean current;
                        synchronized (cache) {
                            current = request.url.equals(wanted.get(request.view));
                        }
                        if (!cancelled && shown != null && current) {
                            request.view.setImageBitmap(shown);
                        }
                    }
                });
            }
        });
    }

    /** Stops the requests and pictures still to come. */
    public void cancel() {
        cancelled = true;
    }

    /** Cancels and drops the pictures kept for the screen. */
    public void release() {
        cancel();
        synchronized (cache) {
            cache.clear();
        }
    }

    private static String encode(HashMap params) throws IOException {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (pair.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(String.valueOf(pair.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    private byte[] fetch(String url, String query, boolean post) throws IOException {
        if (!post && query != null && query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        Proxy proxy = proxy();
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
                : new URL(url).openConnection(proxy));
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("User-Agent", "IQooGame");
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((query == null ? "" : query).getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** Android's proxy setting on mobile networks, as HttpConnect uses it; null for the default route. */
    private Proxy proxy() {
        if (getNetworkType(context) == 1) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (host != null && port != -1) {
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            }
        }
        return null;
    }
}
