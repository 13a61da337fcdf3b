/*
 * Finishes the preview whenever a registered broadcast arrives while external storage is not
 * mounted; the decision depends only on the current storage state, not on the action.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class SdCardStateReceiver extends BroadcastReceiver {

	final Preview preview;

	SdCardStateReceiver(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			preview.finish();
		}
	}
}
