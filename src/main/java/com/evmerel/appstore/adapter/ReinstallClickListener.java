/*
 * Handles the reinstall button: after the same 800 ms click throttle as the other row buttons, it
 * passes the tagged package name and the adapter's context to InstalledListAdapter.redownload.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

final class ReinstallClickListener implements
		android.view.View.OnClickListener {

	ReinstallClickListener(InstalledListAdapter installedlistadapter, byte byte0) {
		this(installedlistadapter);
	}

	private ReinstallClickListener(InstalledListAdapter installedlistadapter) {
        owner = installedlistadapter;
    }

	public final void onClick(View view) {
		if (owner.clickEnabled) {
			owner.clickEnabled = false;
			owner.handler.removeCallbacks(owner.clickResetTask);
			owner.handler.postDelayed(owner.clickResetTask, 800L);
			String packageName = (String) view.getTag();
			InstalledListAdapter.redownload(packageName, owner.context);
		}
	}

	final InstalledListAdapter owner;
}
