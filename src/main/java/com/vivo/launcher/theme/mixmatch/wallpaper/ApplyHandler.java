/*
 * Handles the 1001 message that Wallpaper.applyWallpaper posts after a successful apply: it shows
 * the finish toast and, for lock screen type 1, also broadcasts the setlock action. Any other
 * message is ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

final class ApplyHandler extends Handler {
	final Wallpaper wallpaper;

	ApplyHandler(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public final void handleMessage(Message m) {
		if (m.what == 1001) {
			WallpaperUtils.showToast(wallpaper, R.string.wallpaper_apply_finish);
			if (wallpaper.wallpaperType == 1) {
				Intent intent = new Intent("com.vivo.launcher.action_setlock");
				wallpaper.sendBroadcast(intent);
			}
		}
	}
}
