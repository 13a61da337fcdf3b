/*
 * Closes the preview activity when it receives either the system locale-changed broadcast or the
 * custom more-theme action. A null intent or any other action leaves the activity open, and both
 * matching branches act the same way.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class LocaleChangeReceiver extends BroadcastReceiver {

	final Preview preview;

	LocaleChangeReceiver(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if(intent == null)
			return;

    	final String action = intent.getAction();
		Log.v("Preview", "Preview action = " + action);

		if(Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			preview.finish();
		} else if("com.vivo.classic.launcher.more.theme".equals(action)) {
			preview.finish();
		}
	}
}
