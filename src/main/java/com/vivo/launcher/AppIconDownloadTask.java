/*
 * Loads an app icon bitmap for a download entry off the UI thread and hands it to that entry.
 * onPreExecute first gives the entry the default icon and binds it through the callback.
 * doInBackground then tries three sources in order: the in-memory BitmapCache, a file in the SD
 * card cache directory, and an HTTP download. Only a downloaded bitmap is put in the memory cache
 * and, as PNG bytes, in the launcher database; a failed download yields the default icon.
 * onPostExecute sets the result on the entry and binds it again so the new icon is shown.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.util.Log;

import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.ModelCallbacks;
import com.vivo.launcher.spirit.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class AppIconDownloadTask extends AsyncTask<Object, Void, Bitmap> {
    /**
     * Static, yet reassigned on every loadFromSdcard call, so every task shares the same value.
     */
    private static String cacheDir;
    private Bitmap defaultIcon;
    private String iconUrl = null;
    private BitmapCache iconCache;
    private Resources resources = null;
    private Context context = null;
    /**
     * Checked by loadIcon before the cache lookup; it is separate from AsyncTask's own isCancelled
     * state, which downloadIcon checks.
     */
    private boolean cancelled = false;
    private Drawable fallbackIcon = null;
    private ModelCallbacks callback;
    /**
     * Reused for each path this task builds; it is cleared before each use so text from an earlier
     * path never ends up in the next one.
     */
    private StringBuffer pathBuilder = new StringBuffer();
    private DownloadInfo downloadInfo;

    public AppIconDownloadTask(String url, Context context, DownloadInfo download, BitmapCache iconCache, ModelCallbacks cb) {
        this.iconUrl = url;
        this.iconCache = iconCache;
        this.context = context;
        this.downloadInfo = download;
        this.callback = cb;
        this.defaultIcon = ThemedIconUtilities.getDefaultIcon(context);
    }

    /**
     * Runs on the worker thread and returns the first non-null bitmap from the cache, the SD card
     * or the network. Cache and SD card hits are returned as they are, without touching the cache
     * or the database, so an SD card hit is not added to the memory cache.
     */
    private Bitmap loadIcon() {
        Bitmap bitmap = null;
        String key;
        if (!this.cancelled) {
            // The cache key is derived from the URL, so a repeated URL hits the same cache entry.
            key = BitmapCache.encodeKey(this.iconUrl);
            if (!this.cancelled) {
                bitmap = this.iconCache.get(key);
                if (bitmap == null) {
                    bitmap = loadFromSdcard(this.iconUrl);
                    if (bitmap == null) {
                        try {
                            // Passing this task lets downloadIcon stop before reading the response
                            // body once the task has been cancelled.
                            bitmap = downloadIcon(this.iconUrl, this.context, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On a failed or cancelled download the default icon is returned and
                        // nothing is cached or written, so the next task for this URL tries the
                        // network again.
                        if (bitmap == null) {
                            return this.defaultIcon;
                        }
                        this.iconCache.put(key, bitmap);
                        if (this.downloadInfo != null) {
                            DownloadInfo downloadInfo = this.downloadInfo;
                            Log.d("vivoLauncher.GetDownloadAppIconTask", "writeDatabase");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            if (bitmap != null) {
                                // PNG is lossless, so Android ignores the quality value 75 here.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
                            }
                            if (downloadInfo instanceof DownloadInfo) {
                                DownloadInfo shortcut = (DownloadInfo) downloadInfo;
                                // The database row is only updated when the entry has a package
                                // name; otherwise the bitmap lives only in the memory cache.
                                if (shortcut != null && shortcut.packageName != null) {
                                    LauncherModel.updateIconInDatabase(this.context, shortcut, bos.toByteArray());
                                }
                            }
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Looks for a file named after the URL-encoded URL in the cache directory. Returns null when
     * the file is missing, cannot be decoded, or decoding runs out of memory.
     */
    private Bitmap loadFromSdcard(String url) {
        Bitmap bitmap = null;
        String key = URLEncoder.encode(url);
        cacheDir = "/sdcard/.VivoAppStore/cache";
        // Keep only the last 255 characters so the file name stays valid
        if (key.length() > 255) {
            // Example: a 300-character key gives posSep 45, and substring(45, 300) keeps exactly
            // 255 characters.
            int posSep = key.length() + -255;
            key = key.substring(posSep, key.length());
        }
        if (key == null) {
            Log.d("vivoLauncher.GetDownloadAppIconTask", "can't get icon from the sdcard!!!");
        } else {
            this.pathBuilder.delete(0, this.pathBuilder.length());
            this.pathBuilder.append(cacheDir).append("/").append(key);
            Bitmap ret;
            try {
                // decodeFile returns null for a missing or undecodable file rather than throwing,
                // so only OutOfMemoryError needs catching.
                ret = BitmapFactory.decodeFile(this.pathBuilder.toString());
            } catch (OutOfMemoryError e) {
                return bitmap;
            }
            this.pathBuilder.delete(0, this.pathBuilder.length());
            this.pathBuilder.append(cacheDir).append("/").append(key);
            // Marks the file as just used by setting its modification time. This runs even when
            // decoding returned null; for a missing file setLastModified just returns false.
            new File(this.pathBuilder.toString()).setLastModified(System.currentTimeMillis());
            if (ret != null) {
                bitmap = ret;
            }
        }
        return bitmap;
    }

    /**
     * Downloads and decodes the image with a fresh Apache HttpClient, making at most three
     * attempts: each pass decrements connFaliedCount first (3 becomes 2, 1, 0), so the third
     * failed pass returns null. No network, a null response, a null status line or a non-200
     * status count as failed attempts and retry at once with no delay. Exceptions from execute or
     * while reading abort and return null without retrying.
     */
    private static Bitmap downloadIcon(String url, Context ctx, AppIconDownloadTask task) {
        HttpRequestBase request;
        int connFaliedCount;
        HttpHost proxy;
        StatusLine statusLine;
        BasicHttpParams httpParams = new BasicHttpParams();
        // 20 second connect and read timeouts bound how long a single attempt can block.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
        try {
            // HttpGet throws IllegalArgumentException for a malformed URL; that case ends the
            // download with null.
            request = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        connFaliedCount = 3;
        while (true) {
            connFaliedCount--;
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // With no active network the attempt still counts, and the loop retries immediately.
            if (info == null) {
                if (connFaliedCount <= 0) {
                    return null;
                }
            } else {
                // On mobile connections go through the system's default proxy
                if (info.getType() == 0) {
                    // Proxy reports a null host or port -1 when no proxy is configured, and in
                    // that case the client connects directly.
                    String host = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    if (!(host == null || port == -1)) {
                        proxy = new HttpHost(host, port, "http");
                        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                        HttpClientParams.setRedirecting(httpClient.getParams(), true);
                    }
                }
                HttpResponse response;
                try {
                    response = httpClient.execute(request);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Aborting releases the connection before giving up; these exceptions end the
                    // download without using the remaining attempts.
                    request.abort();
                    return null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    request.abort();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    request.abort();
                    return null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    request.abort();
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    request.abort();
                    return null;
                }
                if (response == null) {
                    // The request is aborted so its connection is released before the next
                    // attempt.
                    request.abort();
                    if (connFaliedCount <= 0) {
                        return null;
                    }
                } else {
                    statusLine = response.getStatusLine();
                    if (statusLine == null) {
                        request.abort();
                        Log.e("vivoLauncher.GetDownloadAppIconTask", "doHttpClientConnect, get status line is null");
                        if (connFaliedCount <= 0) {
                            return null;
                        }
                    } else if (statusLine.getStatusCode() != 200) {
                        request.abort();
                        if (connFaliedCount <= 0) {
                            return null;
                        }
                    } else {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream stream = null;
                            try {
                                // This is AsyncTask's cancel state: a cancelled task stops before
                                // reading the body, and loadIcon then falls back to the default
                                // icon.
                                if (task.isCancelled()) {
                                    return null;
                                }
                                stream = entity.getContent();
                                // decodeStream returns null for data that is not an image; that
                                // null is returned as is, with no retry.
                                return BitmapFactory.decodeStream(stream);
                            } catch (IllegalStateException e) {
                                request.abort();
                                return null;
                            } catch (IOException e) {
                                request.abort();
                                e.printStackTrace();
                                return null;
                            } finally {
                                // The finally block closes the stream on every way out of the try,
                                // including the error returns.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Goes back to the top of the loop without aborting or replacing the
                        // current request.
                        continue;
                    }
                }
            }
            // An aborted request cannot be executed again, so the next attempt uses a new one.
            request = new HttpGet(url);
        }
        } finally {
            // A new client is created on each call, so shutting down its connection manager here
            // releases its connections on every return path.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected final Bitmap doInBackground(Object... params) {
        Bitmap bitmap = loadIcon();
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        // Runs on the UI thread. A null result leaves the default icon that onPreExecute set in
        // place.
        if (result != null && this.downloadInfo != null) {
            Log.d("vivoLauncher.GetDownloadAppIconTask", "onPostExecute update downloadInfo icon " + this.downloadInfo.title2);
            this.downloadInfo.setIconBitmap(this.context, result);
            if (this.callback != null) {
                this.callback.bindItemAdded(this.downloadInfo);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the entry shows the placeholder icon
        // straight away.
        if (this.downloadInfo != null) {
            this.downloadInfo.setIconBitmap(this.context, this.defaultIcon);
            if (this.callback != null) {
                this.callback.bindItemAdded(this.downloadInfo);
            }
        }
    }
}
