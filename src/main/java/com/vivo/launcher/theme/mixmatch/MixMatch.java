/*
 * Activity showing a grid of tiles titled for the lock-screen picture, the unlock style and,
 * outside scene mode, the desktop wallpaper. onCreate wires the grid to MixAdapter and
 * MixItemClickListener and publishes the activity in the static sContext. onResume rebuilds items
 * each time and notifies the adapter, so the tile list follows the current result of
 * Launcher.shouldLaunchScene.
 */
package com.vivo.launcher.theme.mixmatch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoActivity;

import java.util.ArrayList;

public class MixMatch extends VivoActivity {
    private GridView gridView;
    private MixAdapter adapter;
    /**
     * Raw list of MixItem shared with the adapter and the click listener; its order fixes what
     * each position does when tapped.
     */
    ArrayList items = new ArrayList();
    /**
     * Static so MixAdapter and MixItemClickListener can reach it; it holds the activity from
     * onCreate until onDestroy.
     */
    static Context sContext;
    AdapterView.OnItemClickListener itemClickListener = new MixItemClickListener(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_mix_match);
        // Must be set before onResume runs, because onResume passes sContext to
        // Launcher.shouldLaunchScene.
        sContext = this;

        setTitleText(getString(R.string.mix_match));

        gridView = (GridView) findViewById(R.id.list);
        gridView.setVisibility(View.VISIBLE);
        gridView.setOnItemClickListener(itemClickListener);

        adapter = new MixAdapter(this, this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that set it clears it, so a newer MixMatch created before this one is
        // destroyed keeps its reference.
        if (sContext == this) {
            sContext = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean sceneLauncher = Launcher.shouldLaunchScene(sContext);
        Log.v("MixMatch", "sceneLauncher = " + sceneLauncher);
        // Cleared first so repeated resumes do not append duplicate tiles; scene mode yields two
        // tiles, otherwise three.
        items.clear();
        if (sceneLauncher) {
            MixItem item1 = new MixItem(this);
            item1.setTitle(getString(R.string.set_lockscreen));
            item1.setIconRes(R.drawable.mix_lock_wallpaper);
            items.add(item1);

            MixItem item2 = new MixItem(this);
            item2.setTitle(getString(R.string.unlock_style));
            item2.setIconRes(R.drawable.mix_unlock_style);
            items.add(item2);
        }else{
            MixItem item1 = new MixItem(this);
            item1.setTitle(getString(R.string.set_lockscreen));
            item1.setIconRes(R.drawable.mix_lock_wallpaper);
            items.add(item1);

            MixItem item2 = new MixItem(this);
            item2.setTitle(getString(R.string.unlock_style));
            item2.setIconRes(R.drawable.mix_unlock_style);
            items.add(item2);
            
            MixItem item3 = new MixItem(this);
            item3.setTitle(getString(R.string.set_wallpaper));
            item3.setIconRes(R.drawable.mix_desktop_wallpaper);
            items.add(item3);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
