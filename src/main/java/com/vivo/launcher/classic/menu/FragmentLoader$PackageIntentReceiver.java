package com.vivo.launcher.classic.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.util.Log;

/**
 * Forwards every received broadcast to loader.onContentChanged. loader must be assigned before the
 * first broadcast arrives.
 */
public class FragmentLoader$PackageIntentReceiver extends BroadcastReceiver {

    Loader loader;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("vivoLauncher.FragmentLoader", "receiver pkg changed, call loader content changed, loader is " + loader.getClass().toString());
        loader.onContentChanged();
    }
}
