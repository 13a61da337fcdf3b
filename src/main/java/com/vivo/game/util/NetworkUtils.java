package com.vivo.game.util;

/**
 * Whether a network connection came up while the game centre was running (the splash then asks
 * before it continues). NetworkChangeReceiver records it.
 */
public final class NetworkUtils {
    private static boolean connected = false;

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean value) {
        connected = value;
    }
}
