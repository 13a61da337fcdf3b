/*
 * Inserts a screen row, then deletes the row with the same _id from the screens_unavailable table,
 * logging only when that delete removed something; the steps match AddScreenTask, with a different
 * log line.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

final class AddScreenLegacyTask implements Runnable {
	private final ContentResolver resolver;
	private final Uri uri;
	private final ContentValues values;

	AddScreenLegacyTask(ContentResolver resolver,
			Uri uri, ContentValues values) {
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
	}

	public final void run() {
		resolver.insert(uri, values);
		// values must carry an _id, since its long value is unboxed here to build the item URI.
		int result = resolver.delete(
				LauncherUris.buildSettingsUriWithId("screens_unavailable",
						values.getAsLong("_id").longValue()), null,
				null);
		if (result > 0) {
			Log.d("vivoLauncher.Model",
					"add screen , remove it from table screen_unavaible --- 3528");
		}
	}
}
