/*
 * Click handler for the festival prompt's confirm button: it saves the inverse of the dialog's
 * check box as the festival tip flag, so a ticked box stops the prompt from appearing again. It
 * then turns the festival_wallpaper system setting on, starts the DownloadTracker instance and
 * dismisses the dialog.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.vivo.launcher.widget.VivoAlertDialog;

final class FestivalConfirmListener implements View.OnClickListener {
	private final VivoAlertDialog dialog;
	private final Context context;
	private final ContentResolver resolver;
	
	FestivalConfirmListener(final VivoAlertDialog dialog,
			Context context,ContentResolver resolver) {
		this.dialog = dialog;
		this.context = context;
		this.resolver = resolver;
	}
	
	@Override
	public final void onClick(View v) {
		final boolean isChecked = dialog.isChecked();
		WallpaperUtils.saveFestivalTip(context,!isChecked);
		Settings.System.putInt(resolver,
				"festival_wallpaper", 1);
		DownloadTracker.getInstance(context).start();
		dialog.dismiss();
	}
	
}
