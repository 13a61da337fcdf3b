/*
 * Turns wallpaper download-success and delete broadcasts into onContentChanged on a loader, which
 * makes a started loader reload. The receiver registers itself on the loader's context as soon as
 * it is built, so whoever creates it must unregister it, as DownloadedWallpaperLoader.onReset
 * does.
 */
package com.vivo.launcher.classic.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;

final class ContentChangeReceiver extends BroadcastReceiver {
	final DownloadedWallpaperLoader downloadLoader;
	final Loader loader;

	public ContentChangeReceiver(DownloadedWallpaperLoader downLoader, Loader loader1) {
		super();
		downloadLoader = downLoader;
		loader = loader1;
		new IntentFilter();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.vivo.launcher.action.download_success");
		filters.addAction("com.vivo.launcher.action.paper_delete");
		loader.getContext().registerReceiver(this, filters);
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String s = intent.getAction();
			if ("com.vivo.launcher.action.download_success".equals(s) || "com.vivo.launcher.action.paper_delete".equals(s))
				loader.onContentChanged();
		}
	}
}
