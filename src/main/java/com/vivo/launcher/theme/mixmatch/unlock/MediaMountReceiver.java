/*
 * Closes the unlock activity when external storage changes. If storage is not mounted, it first
 * broadcasts a custom eject action and finishes; a media-mounted action also finishes the
 * activity.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

final class MediaMountReceiver extends BroadcastReceiver {

    private VivoUnlock unlockActivity;

    MediaMountReceiver(VivoUnlock vivounlock) {
        super();
        unlockActivity = vivounlock;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("SceneUnlock", (new StringBuilder("action = ")).append(action).toString());
        // The storage state is checked for every action received, not only for unmount, so any
        // broadcast that arrives while storage is unavailable sends the eject broadcast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent ejectIntent = new Intent("com.evmerel.theme.action.media.eject");
            context.sendBroadcast(ejectIntent);
            unlockActivity.finish();
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            unlockActivity.finish();
        }
    }
}
