/*
 * Click handler for the festival prompt's cancel button: it sets the given toggle button back to
 * unchecked, so the button no longer shows the switch as on, and then cancels the dialog.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.view.View;

import com.vivo.launcher.widget.BbkMoveBoolButton;
import com.vivo.launcher.widget.VivoAlertDialog;

final class FestivalCancelListener implements View.OnClickListener {
	
	private final BbkMoveBoolButton moveButton;
	private final VivoAlertDialog dialog;

	FestivalCancelListener(BbkMoveBoolButton moveButton,VivoAlertDialog dialog) {
		this.moveButton = moveButton;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		moveButton.setChecked(false);
		dialog.cancel();
	}
	
}
