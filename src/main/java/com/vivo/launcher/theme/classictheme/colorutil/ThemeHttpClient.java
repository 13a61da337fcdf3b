/*
 * Holds per-instance HTTP settings around an AndroidHttpClient created with a fixed user-agent
 * name, plus a device identifier shared by all instances. The constructor creates the client and
 * resolves the device ID once per process. close releases the client and marks the instance
 * closed.
 */
package com.vivo.launcher.theme.classictheme.colorutil;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ThemeHttpClient {
    /**
     * Because this field is static, only the first instance constructed reads the ID from
     * TelephonyManager, and later instances reuse it.
     */
    private static String deviceId = null;
    private static String cachedValue = null;
    private Context context = null;
    private Object callback = null;
    private NetworkMarker marker = null;
    private String baseUrl = null;
    private HashMap headers = null;
    private HttpClient httpClient = null;
    private int networkType = -1;
    private int state = 0;
    private String userAgent = null;
    private String appName = null;
    private int retryCount = 0;
    private boolean closed = false;

    public ThemeHttpClient(Context context) {
        this.context = context;
        this.appName = "IQooTheme";
        this.userAgent = null;
        this.closed = false;
        this.httpClient = AndroidHttpClient.newInstance("IQooTheme", this.context);
        if (deviceId == null) {
            deviceId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // Falling back to a fixed string keeps deviceId non-null after the first construction.
            if (deviceId == null) {
                deviceId = "012345678987654";
            }
        }
    }

    /**
     * Releases the client through whichever type it is. The client is then nulled, so a second
     * close only sets closed again.
     */
    public final void close() {
        if (this.httpClient != null) {
            if (this.httpClient instanceof DefaultHttpClient) {
                this.httpClient.getConnectionManager().shutdown();
            } else if (this.httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) this.httpClient).close();
            }
        }
        this.closed = true;
        this.httpClient = null;
    }
}
