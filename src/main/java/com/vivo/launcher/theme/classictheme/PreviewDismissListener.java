/*
 * Dismiss listener bound to a preview; its callback body is empty, so a dismiss triggers no work.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.DialogInterface;

final class PreviewDismissListener implements DialogInterface.OnDismissListener {

	final Preview preview;

	PreviewDismissListener(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
