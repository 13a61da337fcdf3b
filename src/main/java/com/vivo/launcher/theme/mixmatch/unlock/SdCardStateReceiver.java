/*
 * Closes the owning UnlockPreview whenever any broadcast arrives while external storage is not in
 * the mounted state. The intent's action is read but does not change the outcome.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class SdCardStateReceiver extends BroadcastReceiver {
	final UnlockPreview preview;

	SdCardStateReceiver(UnlockPreview unlockPreview) {
		super();
		preview = unlockPreview;
	}

	public final void onReceive(Context context, Intent intent) {
		intent.getAction();
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			preview.finish();
	}
}
