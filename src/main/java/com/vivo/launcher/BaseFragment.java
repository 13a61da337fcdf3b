/*
 * Base class for fragments that must live in the Launcher activity. It offers page, menu and
 * launcher lifecycle hooks that do nothing unless a subclass overrides them. On attach it stores
 * the host in launcher.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until onAttach succeeds.
     */
    public Launcher launcher = null;

    public final Launcher getLauncher() {
	return launcher;
    }

    protected void onEnterAnimation() {

    }

    protected void onExitAnimation() {

    }

    protected void onPageShown() {

    }

    protected void onPageHidden() {

    }

    protected boolean prepareMenu(Menu menu) { return true; }

    protected static void onLauncherFirstLoad() { }

    protected void onLauncherResume() { }

    protected void onNewIntent(Intent newIntent) { }

    protected void onLauncherPause() { }

    protected void onLauncherStop() { }

    protected void onLauncherDestroy() { }

    protected static void onLauncherIdle() { }

    protected void setActive(boolean active) { }

    protected void onDataChanged() { }

    protected void onConfigChanged() { }

    protected void handleMenuItem(MenuItem item) { }

    @Override
    public void onAttach(Activity activity) {
	Log.d("vivoLauncher.Fragment", "fragment on attach, tag is " + getTag());
	super.onAttach(activity);
	// super.onAttach runs first; a host that is not a Launcher throws and leaves launcher unset.
	if (!(activity instanceof Launcher)) {
	    throw new IllegalArgumentException(
		    "fragment must be embed in VivoLauncher");
	}
	launcher = (Launcher) activity;
	// checkFragmentsCoexist is called on every attach, once launcher has been assigned.
	launcher.checkFragmentsCoexist();
    }

    @Override
    public void onDetach() {
	Log.d("vivoLauncher.Fragment", "fragment on detach, tag is " + getTag());
	super.onDetach();
	Launcher.noOpHook();
    }
}
