/*
 * Applies the given values to the URI with no selection, so every row the URI names is updated,
 * and the resolver's row count is ignored.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

final class UpdateTask implements Runnable {
	private final ContentResolver resolver;
	private final Uri uri;
	private final ContentValues values;

	UpdateTask(ContentResolver resolver,
			Uri uri, ContentValues values) {
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
	}

	public final void run() {
		this.resolver.update(this.uri, this.values, null, null);
	}
}
