package com.vivo.game.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.util.NetworkUtils;

/**
 * While the splash waits on the no-network dialog, a connection that comes up is noted and the
 * splash asks whether to continue.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    private final LogoActivity activity;

    NetworkChangeReceiver(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || activity.paused) {
            return;
        }
        if (ImageLoader.getNetworkType(context) != 0) {
            NetworkUtils.setConnected(true);
            activity.networkDialogHandled = true;
            activity.safeDismissDialog(0);
            activity.showDialog(2);
        }
    }
}
