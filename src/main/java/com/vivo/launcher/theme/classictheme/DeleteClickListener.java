/*
 * Asks for confirmation before a theme is deleted. A click opens a dialog whose text comes from
 * the preview activity's strings, and its OK button hands the work to a DeleteThemeClickListener
 * that wraps this listener.
 */
package com.vivo.launcher.theme.classictheme;

import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoAlertDialog;

final class DeleteClickListener implements View.OnClickListener {

	final Preview preview;

	DeleteClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onClick(final View v) {
        final VivoAlertDialog dialog = new VivoAlertDialog(preview);
        dialog.setTitle(preview.getString(R.string.delete));
        dialog.setMessage(preview.getString(R.string.confirm));
        dialog.setPositiveButton(preview.getString(R.string.ok), new DeleteThemeClickListener(this));
        dialog.setSecondButton(preview.getString(R.string.cancel), null);
		dialog.show();
    }
}
