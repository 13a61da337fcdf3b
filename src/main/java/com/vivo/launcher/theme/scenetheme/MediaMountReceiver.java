/*
 * Closes the SceneDesktop when external storage is unavailable, first broadcasting a media eject
 * action for other listeners. It also closes the SceneDesktop when storage is mounted again.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

final class MediaMountReceiver extends BroadcastReceiver {

final SceneDesktop desktop;

MediaMountReceiver(SceneDesktop scenedesktop)
{
       desktop = scenedesktop;
}

public final void onReceive(Context context, Intent intent)
{
       String action = intent.getAction();
       Log.v("SceneDesktop", (new StringBuilder("action = ")).append(action).toString());
       // This is checked for every action, not only eject or unmount actions.
       if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
       {
               context.sendBroadcast(new Intent("com.evmerel.theme.action.media.eject"));
               desktop.finish();
       }
       if(Intent.ACTION_MEDIA_MOUNTED.equals(action))
               desktop.finish();
}
}
