/*
 * Handles the uninstall button: after the shared 800 ms click throttle, it opens the system delete
 * screen for the tagged package and sets the hosting activity's result.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements
		android.view.View.OnClickListener {

	UninstallClickListener(InstalledListAdapter installedlistadapter, byte byte0) {
		this(installedlistadapter);
	}

	private UninstallClickListener(InstalledListAdapter installedlistadapter) {
		owner = installedlistadapter;
	}

	public final void onClick(View view) {
		if (owner.clickEnabled) {
			owner.clickEnabled = false;
			owner.handler.removeCallbacks(owner.clickResetTask);
			owner.handler.postDelayed(owner.clickResetTask, 800L);
			Uri uri = Uri.parse((new StringBuilder()).append("package:").append((String) view.getTag())
					.toString());
			Intent intent = new Intent("android.intent.action.DELETE", uri);
			owner.context.startActivity(intent);
			// The adapter's context must be an Activity because it is cast to one. RESULT_OK with
			// a chg extra of true is set right after the delete screen starts, whether or not the
			// user confirms.
			Intent intent1 = new Intent();
			intent1.putExtra("chg", true);
			((Activity) owner.context).setResult(Activity.RESULT_OK, intent1);
		}
	}

	final InstalledListAdapter owner;
}
