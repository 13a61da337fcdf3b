/*
 * Dismiss listener that keeps a reference to UnlockPreview, but its onDismiss does nothing when
 * the dialog closes.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.DialogInterface;

final class UnlockDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	final UnlockPreview preview;

	UnlockDismissListener(UnlockPreview unlockPreview) {
		preview = unlockPreview;
	}

	public final void onDismiss(DialogInterface dialog) {

	}
}
