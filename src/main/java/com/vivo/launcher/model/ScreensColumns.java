/*
 * Content URIs for the screens table; the table URI comes in notifying and non-notifying forms.
 */
package com.vivo.launcher.model;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScreensColumns implements BaseColumns {
	static final Uri CONTENT_URI = Uri.parse("content://com.vivo.launcher.settings/screens?notify=true");
	static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.vivo.launcher.settings/screens?notify=false");

	/**
	 * The per-screen URI never notifies: id 4 gives screens/4 with notify=false.
	 */
	static Uri getScreenUri(long id) {
		return Uri.parse("content://com.vivo.launcher.settings/screens/" + id + "?notify=false");
	}
}
