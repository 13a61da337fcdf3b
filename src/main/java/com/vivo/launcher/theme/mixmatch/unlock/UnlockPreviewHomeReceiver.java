/*
 * Takes the user back to the home screen and finishes the UnlockPreview it was created for.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UnlockPreviewHomeReceiver extends BroadcastReceiver {
	final UnlockPreview preview;

	UnlockPreviewHomeReceiver(UnlockPreview unlockPreview) {
		super();
		preview = unlockPreview;
	}

	/**
	 * Any broadcast received sends the user to the home screen, then closes the preview.
	 */
	public final void onReceive(Context context, Intent intent) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK starts home in a task of its own, and RESET_TASK_IF_NEEDED lets that task be
		// reset when it is brought forward.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		preview.startActivity(homeIntent);
		preview.finish();
	}
}
