/*
 * Empties the screens_unavailable table through the content resolver.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.util.Log;

final class ClearUnavailableScreensTask implements Runnable {
	private final ContentResolver resolver;

	ClearUnavailableScreensTask(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public final void run() {
		Log.d("vivoLauncher.Model", "remove unavailable screens in database");
		// With null selection and arguments, every row of the table is deleted, and the URI asks
		// for change notification.
		this.resolver.delete(LauncherUris.buildSettingsUri("screens_unavailable"), null, null);
	}
}
