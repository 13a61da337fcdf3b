/*
 * Holds three broadcast receivers that tell a loader its data changed by calling onContentChanged.
 * The SD card receiver subscribes itself in its constructor to media eject, mount,
 * scanner-finished, unmount and shared events, and on eject or mount it first notifies the
 * loader's callback. The scene-theme receiver subscribes itself to theme install and uninstall
 * actions. The package receiver does no registering and relies on its loader field being set.
 */
package com.vivo.launcher.classic.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.util.Log;

/**
 * Outer holder for the loader receivers.
 */
public final class FragmentLoader {
    public static class SDCardIntentReceiver extends BroadcastReceiver {

        final FragmentDataLoader loader;

        public SDCardIntentReceiver(FragmentDataLoader loader) {

            this.loader = loader ;
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry a file: URI as their data, and a filter with no data scheme
            // would not match intents that have data.
            iFilter.addDataScheme("file");
            // Creating the receiver is what subscribes it, through the loader's context, so the
            // loader must already have one.
            this.loader.getContext().registerReceiver(this, iFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("vivoLauncher.FragmentLoader", "SDCardIntentReceiver onReceiver: "+intent);
            final String action = intent.getAction();


            LoaderCallback mLoaderCallback= loader.getCallback();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                if(mLoaderCallback!= null) {
                    mLoaderCallback.onLoadReset();
                }
                // While the loader is running, an eject cancels it, publishes a null result and
                // returns before onContentChanged. When the loader is not started, the eject falls
                // through to the change notification like the other actions.
                if (loader.isStarted()) {
                    loader.cancelLoad();
                    loader.publishResult(null);
                    return;
                }

            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                if (mLoaderCallback != null) {
                    mLoaderCallback.onLoadFinished2();
                }
            }
            loader.onContentChanged();
        }
    }

    public static class SceneThemeChangedReceiver extends BroadcastReceiver {

        final Loader loader;

        public SceneThemeChangedReceiver(Loader loader) {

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

    public static class PackageIntentReceiver extends BroadcastReceiver {

        /**
         * onReceive dereferences this, so it has to be assigned before any broadcast arrives.
         */
        Loader loader;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("vivoLauncher.FragmentLoader", "receiver pkg changed, call loader content changed, loader is " + loader.getClass().toString());
            loader.onContentChanged();
        }
    }
}
