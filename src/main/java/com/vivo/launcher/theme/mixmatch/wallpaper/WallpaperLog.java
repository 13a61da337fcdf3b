package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.util.Log;

/**
 * Verbose logging with a shared tag prefix, so all wallpaper messages filter together.
 */
public final class WallpaperLog {

	public static void log(String tag, String msg) {
		Log.v("VIVOWallpaper-" + tag, msg);
	}
}
