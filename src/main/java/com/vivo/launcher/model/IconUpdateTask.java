/*
 * Writes the given values to every favorites row whose intent column equals the download item's
 * flattened component name, without sending change notification.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.vivo.launcher.spirit.DownloadInfo;

final class IconUpdateTask implements Runnable {
	private final ContentResolver resolver;
	private final DownloadInfo item;
	private final ContentValues values;

	IconUpdateTask(ContentResolver resolver, ContentValues values,
			DownloadInfo downloadInfo) {
		this.resolver = resolver;
		this.values = values;
		this.item = downloadInfo;
	}

	public final void run() {
		int result = this.resolver.update(FavoritesColumns.CONTENT_URI_NO_NOTIFY,
				this.values, "intent=?",
				new String[] { this.item.intent.getComponent().flattenToString() });
		// update returns the number of rows changed, so nothing is logged when no row matched.
		if (result > 0) {
			Log.d("vivoLauncher.Model", "update the download packge "
					+ this.item.intent + " icon success");
		}
	}
}
