/*
 * Base class for fragments hosted by Launcher. It offers empty hook methods that subclasses
 * override, and a launcher reference that onAttach sets.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A Fragment which must be attached to a Launcher activity.
 */
public abstract class LauncherFragment extends Fragment {

    //-------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------
    public Launcher launcher = null;

    //-------------------------------------------------------------------------
    // Access : protected
    //-------------------------------------------------------------------------
    protected static void prepareLauncher() {
    }

    protected static void releaseLauncher() {
    }

    protected void handleIntent(Intent intent) {
    }

    /**
     * The default returns true for every menu.
     */
    protected boolean prepareMenu(Menu menu) {
        return true;
    }

    protected void handleMenuItem(MenuItem item) {
    }

    protected void handleVisibility(boolean visible) {
    }

    protected void handleResume() {
    }

    protected void handlePause() {
    }

    protected void handleDestroy() {
    }

    protected void handleStart() {
    }

    protected void handleStop() {
    }

    protected void handleConfigChange() {
    }

    protected void handleBackPressed() {
    }

    /** The back key, while no drag is in progress. */
    protected void handleBackKey() {
    }

    protected void handleLayoutChange() {
    }

    protected void handleWorkspaceChange() {
    }

    protected void handleDataChange() {
    }

    //-------------------------------------------------------------------------
    // Getter / Setter : public
    //-------------------------------------------------------------------------
    public final Launcher getLauncher() {
        // Null until onAttach has accepted a Launcher.
        return launcher;
    }

    //-------------------------------------------------------------------------
    // Override
    //-------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        Log.d("sampleLauncher.Fragment", "fragment on attach, tag is " + getTag());
        super.onAttach(activity);
        // Any other host throws IllegalArgumentException. The reference is stored before
        // checkFragmentsCoexist runs.
        if (activity instanceof Launcher) {
            launcher = (Launcher) activity;

            launcher.checkFragmentsCoexist();
        } else {
            throw new IllegalArgumentException("fragment must be embed in SampleLauncher");
        }
    }

    @Override
    public void onDetach() {
        Log.d("sampleLauncher.Fragment", "fragment on detach, tag is " + getTag());
        super.onDetach();
        // Runs after the superclass detach.
        Launcher.noOpHook();
    }
}
