/*
 * Static helpers that classify the active connection and fetch remote content over HTTP, going
 * through the system's default proxy when on mobile data. getNetworkType drives the proxy choice
 * in both fetch paths: openStream uses HttpURLConnection, while getStream turns a map into a query
 * string and sends an Apache HttpClient GET. loadBitmap decodes and closes the stream from
 * getStream. Network and protocol failures are caught, printed, and returned as null rather than
 * thrown. isNetworkUnavailable and showNetworkError let callers check connectivity and tell the
 * user.
 */
package com.vivo.launcher.theme.classictheme.colorutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class NetworkUtilities {
    private static final String TAG = "NetworkUtilities";

    // Returns 0 when not connected, 1 for mobile data, 2 for Wi-Fi.
    public static int getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network at all counts as unavailable.
        if (activeNetworkInfo == null) {
            return 0;
        }
        // A network that exists but is connecting, suspended or disconnecting is also reported as
        // 0.
        if (activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return 0;
        }
        // Any other type, such as ethernet, reports 0.
        switch (activeNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Decodes the whole body from getStream into a Bitmap, with the map sent as query parameters.
     * It returns null when the URL is empty, the request fails, the status is not 200, or
     * BitmapFactory cannot decode the bytes.
     */
    public static Bitmap loadBitmap(Context context, String url, HashMap map) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = getStream(context, url, map);
            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether decoding succeeded, returned null or ran
            // out of memory.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the input stream of a raw HttpURLConnection to str, and the caller owns and must
     * close it. On mobile data with a system proxy set, the request goes through that proxy with a
     * 60-second connect timeout. Otherwise it connects directly with a 20-second timeout.
     */
    public static InputStream openStream(Context context, String str) {
        HttpURLConnection httpURLConnection = null;
        if (getNetworkType(context) == 1) {
            String defaultHost = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            try {
                // Proxy.getDefaultHost returns null and getDefaultPort returns -1 when no proxy is
                // set, and either one selects the direct connection.
                if (!(defaultHost == null || defaultPort == -1)) {
                    String str2 = "\nhost[" + defaultHost + "] port[" + defaultPort + "]";
                    InetSocketAddress address = new InetSocketAddress(defaultHost, defaultPort);
                    URL url = new URL(str);
                    // An HTTP proxy carries both http and https requests.
                    java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
                    httpURLConnection = (HttpURLConnection) url.openConnection(new java.net.Proxy(type, address));
                    // This read-only request has caching off, so each call goes to the network.
                    httpURLConnection.setDoOutput(false);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setConnectTimeout(60000);
                } else {
                    httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    httpURLConnection.setConnectTimeout(20000);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } else {
            try {
                httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                httpURLConnection.setConnectTimeout(20000);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        if (httpURLConnection == null) {
            return null;
        }
        // A failed connect is only logged. The null return comes from getInputStream below, which
        // throws for an unreachable host or an error status.
        try {
            httpURLConnection.connect();
        } catch (IOException e6) {
            e6.printStackTrace();
        }
        try {
            return httpURLConnection.getInputStream();
        } catch (IOException e7) {
            e7.printStackTrace();
            // No stream is handed out here, so the connection is disconnected before returning
            // null.
            httpURLConnection.disconnect();
            return null;
        }
    }

    /**
     * Sends a GET with every map entry appended as a URL-encoded query parameter. It returns the
     * body stream only for status 200, and the caller must close it. The map must be non-null and
     * hold String keys and values, or the cast and entrySet call throw.
     */
    public static InputStream getStream(Context context, String url, HashMap map) {
        HttpEntity entity;
        InputStream inputStream;
        if (url == null || "".equals(url)) {
            return null;
        }
        // Connect and read timeouts are 20 seconds each, with an 8 KB socket buffer, redirects
        // followed and a fixed browser-style user-agent.
        HttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 20000);
        HttpConnectionParams.setSoTimeout(basicHttpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(basicHttpParams, 8192);
        HttpClientParams.setRedirecting(basicHttpParams, true);
        HttpProtocolParams.setUserAgent(basicHttpParams, "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        HttpClient defaultHttpClient = new DefaultHttpClient(basicHttpParams);
        String query = "";
        try {
            // Each entry adds "&key=value", so the map {a=1, b=x y} builds "&a=1&b=x+y", in the
            // HashMap's iteration order.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String encodedKey = URLEncoder.encode((String) entry.getKey(), "UTF-8");
                query = new StringBuilder(String.valueOf(query)).append("&").append(encodedKey).append("=").append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!query.equals("")) {
            url = new StringBuilder(String.valueOf(url)).append(query.replaceFirst("&", "?")).toString();
        }
        HttpGet httpGet;
        try {
            // A URI that HttpGet cannot parse throws IllegalArgumentException, and the method
            // returns null without sending anything.
            httpGet = new HttpGet(url);
        } catch (IllegalArgumentException e2) {
            Log.d(TAG, "uri argument error");
            return null;
        }
        if (getNetworkType(context) == 1) {
            HttpHost httpHost;
            String defaultHost = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            Log.d(TAG, "Proxy host: is " + defaultHost + " port is: " + defaultPort);
            // The proxy becomes the client's default route only when both host and port are set.
            // Otherwise the client connects directly, even on mobile data.
            if (!(defaultHost == null || defaultPort == -1)) {
                httpHost = new HttpHost(defaultHost, defaultPort, "http");
                defaultHttpClient.getParams().setParameter("http.route.default-proxy", httpHost);
                HttpClientParams.setRedirecting(defaultHttpClient.getParams(), true);
            }
        }
        HttpResponse httpResponse;
        try {
            // Every exception from execute, timeouts included, collapses into a null response and
            // so a null return.
            httpResponse = defaultHttpClient.execute(httpGet);
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
            httpResponse = null;
        } catch (ClientProtocolException e4) {
            e4.printStackTrace();
            httpResponse = null;
        } catch (SocketTimeoutException e5) {
            e5.printStackTrace();
            httpResponse = null;
        } catch (ConnectTimeoutException e6) {
            e6.printStackTrace();
            httpResponse = null;
        } catch (IOException e7) {
            e7.printStackTrace();
            httpResponse = null;
        } catch (Exception e8) {
            e8.printStackTrace();
            httpResponse = null;
        }
        if (httpResponse == null) {
            Log.e(TAG, "no response from server");
            inputStream = null;
        } else {
            entity = httpResponse.getEntity();
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                entity = httpResponse.getEntity();
                try {
                    // The client is not shut down on this path, so the returned content stream
                    // stays readable by the caller.
                    inputStream = entity.getContent();
                } catch (IllegalStateException e9) {
                    e9.printStackTrace();
                    inputStream = null;
                } catch (IOException e10) {
                    e10.printStackTrace();
                    inputStream = null;
                }
            } else {
                String str3 = "Error Response: " + statusLine.toString();
                // No body will be read for a non-200 status, so the connection manager is shut
                // down before returning null.
                defaultHttpClient.getConnectionManager().shutdown();
                inputStream = null;
            }
        }
        return inputStream;
    }

    public static boolean isNetworkUnavailable(Context context) {
        // Returns true whenever getNetworkType reports 0, which includes a connected network of a
        // type other than mobile or Wi-Fi, such as ethernet.
        return getNetworkType(context) == 0;
    }

    public static void showNetworkError(Context context) {
        // Toast must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
    }
}
