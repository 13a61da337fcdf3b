package com.vivo.launcher.classic.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.util.Log;

/**
 * Reloads the loader when a scene theme is installed or uninstalled. It registers on the loader's
 * context in the constructor, with no data scheme, so action-only intents match.
 */
public class FragmentLoader$SceneThemeChangedReceiver extends BroadcastReceiver {

    final Loader loader;

    public FragmentLoader$SceneThemeChangedReceiver(Loader loader) {

        this.loader = loader ;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.evmerel.scene.install_theme");
        iFilter.addAction("com.evmerel.scene.uninstall_theme");
        this.loader.getContext().registerReceiver(this, iFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("vivoLauncher.FragmentLoader",
                "receiver scene theme number changed, call loader content changed,"
                        + " loader is " + loader.getClass().toString());
        loader.onContentChanged();
    }
}
