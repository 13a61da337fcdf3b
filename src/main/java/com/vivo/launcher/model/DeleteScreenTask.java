/*
 * Deletes a screen row and, when asked, records the screen in the screens_unavailable table if
 * favorites still point at it; AddScreenTask clears that record when the screen is added again.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

final class DeleteScreenTask implements Runnable {
	private final ContentResolver resolver;
	private final Uri uri;
	private final boolean saveUnavailable;
	private final ContentValues values;

	DeleteScreenTask(ContentResolver resolver,
			Uri uri, boolean saveUnavailable, ContentValues values) {
		this.resolver = resolver;
		this.uri = uri;
		this.saveUnavailable = saveUnavailable;
		this.values = values;
	}

	public final void run() {
		int delete = this.resolver.delete(this.uri, null, null);
		// The task looks for items left on the screen only when saveUnavailable is set.
		if ((this.saveUnavailable) && (delete >= 0)) {
			// Items are matched by their screen column against the _id of the removed screen, so
			// values must hold that _id.
			Cursor query = this.resolver.query(FavoritesColumns.CONTENT_URI, null,
					"screen=?",
					new String[] { this.values.getAsString("_id") }, null);
			if (query != null) {
				if (query.getCount() > 0) {
					Log.d("vivoLauncher.Model",
							"remove screen , but still has data in favirite, save it to table screen_unavaible ("
									+ this.values.getAsLong("_id")
									+ ", "
									+ this.values.getAsLong("screen_order")
									+ ")");
					// The same values used for the query, including _id and screen_order, become
					// the new row.
					this.resolver.insert(LauncherUris.buildSettingsUri("screens_unavailable"), this.values);
				}
				query.close();
			}
		}
	}
}
