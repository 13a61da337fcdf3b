/*
 * Backs one tab with a Fragment kept in the activity's FragmentManager under a fixed tag. Showing
 * attaches the fragment, creating it and adding it to the host's content container on first use.
 * Hiding detaches it and keeps the instance for the next show. A fragment that is a
 * BaseMenuFragment gets the host set on it.
 */
package com.vivo.launcher.classic.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.vivo.launcher.R;

public final class TabMenuFragmentTab implements TabMenuPage {
	
	private final String tag;
	private final Class fragmentClass;
	private final Bundle arguments;
	private final Activity activity;
	private Fragment fragment;
	final TabMenuHost host;

	public TabMenuFragmentTab(TabMenuHost h, Activity activity1, String s, Class class1) {
		host = h;
		activity = activity1;
		tag = s;
		fragmentClass = class1;
		arguments = null;
		// A fragment already stored under this tag, such as one restored with the activity, is
		// reused and detached, so the tab starts hidden until show is called.
		fragment = activity.getFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			if (fragment instanceof BaseMenuFragment)
				( (BaseMenuFragment) fragment).host = h;
			if (!fragment.isDetached()) {
				FragmentTransaction fragmenttransaction = activity.getFragmentManager().beginTransaction();
				fragmenttransaction.detach(fragment);
				fragmenttransaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public final void show(boolean flag) {
		FragmentTransaction fragmenttransaction = activity.getFragmentManager().beginTransaction();
		// Only the enter animation is set here; hide sets only the exit one.
		if (flag)
			fragmenttransaction.setCustomAnimations(R.animator.menu_fade_enter, 0);
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName(), arguments);
			if (fragment instanceof BaseMenuFragment)
				( (BaseMenuFragment) fragment).host = host;
			fragmenttransaction.add(host.contentId, fragment, tag);
		} else {
			fragmenttransaction.attach(fragment);
		}
		fragmenttransaction.commitAllowingStateLoss();
	}

	@Override
	public final void hide(boolean flag) {
		if (fragment != null) {
			FragmentTransaction fragmenttransaction = activity.getFragmentManager().beginTransaction();
			if (flag)
				fragmenttransaction.setCustomAnimations(0, R.animator.menu_fade_exit);
			fragmenttransaction.detach(fragment);
			fragmenttransaction.commitAllowingStateLoss();
		}
	}
}
