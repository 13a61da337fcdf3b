package com.evmerel.appstore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity of the device as the store's screens read it: 0 none, 1 mobile data, 2 Wi-Fi.
 */
public final class NetworkUtils {

    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 0;
        }
    }

    /** The connection a download would use; 1 (mobile data) asks the user first. */
    public static int getConnectionType(Context context) {
        return getNetworkType(context);
    }
}
