/*
 * Content URIs for the favorites table; the table URI comes in notifying and non-notifying forms.
 */
package com.vivo.launcher.model;

import android.net.Uri;

public final class FavoritesColumns implements BaseLauncherColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.vivo.launcher.settings/favorites?notify=true");
	static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.vivo.launcher.settings/favorites?notify=false");

	/**
	 * The per-item URI never notifies: id 12 gives the path favorites/12 with notify=false.
	 */
	public static Uri getItemUri(long id) {
		return Uri.parse("content://com.vivo.launcher.settings/favorites/" + id + "?notify=false");
	}
}
