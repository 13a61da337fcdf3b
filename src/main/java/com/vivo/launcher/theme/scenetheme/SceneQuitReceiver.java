/*
 * Closes the SceneDesktop when a scene_desktop_quit broadcast arrives; any other action is
 * ignored.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SceneQuitReceiver extends BroadcastReceiver {

    final SceneDesktop desktop;

    private SceneQuitReceiver(SceneDesktop scenedesktop)
    {
        desktop = scenedesktop;
    }

    /**
     * The byte argument is unused and only selects this constructor.
     */
    SceneQuitReceiver(SceneDesktop scenedesktop, byte byte1)
    {
        this(scenedesktop);
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("scene_desktop_quit"))
            desktop.finish();
    }
}
