/*
 * Inserts a screen row and then removes any entry with the same id from the screens_unavailable
 * table, so a screen that DeleteScreenTask recorded there is dropped once it exists again.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

final class AddScreenTask implements Runnable {
	private final ContentResolver resolver;
	private final Uri uri;
	private final ContentValues values;

	AddScreenTask(ContentResolver resolver,
			Uri uri, ContentValues values) {
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
	}

	public final void run() {
		this.resolver.insert(this.uri, this.values);
		// The delete runs after the insert and uses the _id from the same values; a missing _id
		// fails on unboxing.
		int result = this.resolver.delete(
				LauncherUris.buildSettingsUriWithId("screens_unavailable",
						this.values.getAsLong("_id").longValue()), null, null);
		// delete returns the row count, so zero means the screen was not listed as unavailable.
		if (result > 0) {
			Log.d("vivoLauncher.Model", "add screen , remove it from table screen_unavaible: "
							+ this.values.getAsLong("_id"));
		}
	}
}
