/*
 * Opens the system app-details settings screen for the package named in the clicked view's tag,
 * ignoring clicks while the adapter's shared click flag is cleared.
 */
package com.evmerel.appstore.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DetailsClickListener implements android.view.View.OnClickListener {

	DetailsClickListener(InstalledListAdapter installedlistadapter, byte byte0) {
		this(installedlistadapter);
	}

	private DetailsClickListener(InstalledListAdapter installedlistadapter) {
		owner = installedlistadapter;
	}

	public final void onClick(View view) {
		if (owner.clickEnabled) {
			owner.clickEnabled = false;
			// Dropping any pending reset before posting a new one keeps a single reset scheduled,
			// so the flag turns true again 800 ms after this click.
			owner.handler.removeCallbacks(owner.clickResetTask);
			owner.handler.postDelayed(owner.clickResetTask, 800L);
			String packageName = (String) view.getTag();
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.parse((new StringBuilder()).append("package:").append(packageName).toString());
			intent.setData(uri);
			owner.context.startActivity(intent);
		}
	}

	final InstalledListAdapter owner;
}
