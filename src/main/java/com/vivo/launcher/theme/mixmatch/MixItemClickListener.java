/*
 * Turns a tap on a MixMatch grid tile into starting the screen for that tile. It chooses by
 * position because positions follow the order in which onResume adds items. Tiles 0 and 1 behave
 * the same in both modes, and tile 2 exists only when Launcher.shouldLaunchScene is false.
 */
package com.vivo.launcher.theme.mixmatch;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.theme.mixmatch.unlock.VivoUnlock;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;

final class MixItemClickListener implements AdapterView.OnItemClickListener {

    final MixMatch activity;

    MixItemClickListener(MixMatch mixMatch) {
        activity = mixMatch;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on views that are not MixListItem, or on positions past the current list, do
        // nothing.
        if (view instanceof MixListItem && position < activity.items.size()) {
            boolean sceneLauncher = Launcher.shouldLaunchScene(MixMatch.sContext);
            Log.v("MixMatch", "positon = " + position);
            if (sceneLauncher) {
                // In this mode only two tiles are listed, so any position other than 0 or 1 falls
                // through without starting anything.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, Wallpaper.class);
                        // Type 1 goes with the first tile, titled from R.string.set_lockscreen;
                        // the third tile, titled from R.string.set_wallpaper, sends type 2 to the
                        // same activity.
                        intent.putExtra("type", 1);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(activity, VivoUnlock.class);
                        activity.startActivity(intent);
                        break;
                }
            }else{
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, Wallpaper.class);
                        intent.putExtra("type", 1);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(activity, VivoUnlock.class);
                        activity.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(activity, Wallpaper.class);
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                        break;
                }
            }

        }
    }
}
