/*
 * Closes the Wallpaper activity when a media broadcast it is registered for arrives and external
 * storage is not mounted at that moment. The intent itself is not read; only the current storage
 * state decides.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class MediaStateReceiver extends BroadcastReceiver {
	final Wallpaper wallpaper;

	MediaStateReceiver(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			wallpaper.finish();
		}
	}
}
