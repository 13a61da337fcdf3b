/*
 * When the dialog is dismissed, notifies in-process theme listeners, broadcasts
 * com.vivo.launcher.theme.changed with launcher set to 1, and then finishes the preview.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.launcher.theme.ThemeChangeNotifier;

final class ThemeChangeDismissListener implements DialogInterface.OnDismissListener
{
	final DesktopPreview preview;
	
	ThemeChangeDismissListener(DesktopPreview desktoppreview)
	{
		preview = desktoppreview;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		ThemeChangeNotifier.getInstance().notifyListeners();
		
		Intent intent = new Intent("com.vivo.launcher.theme.changed");
		intent.putExtra("launcher", 1);
		preview.sendBroadcast(intent);
		// The preview closes only after both notifications have gone out.
		preview.finish();
	}
}
