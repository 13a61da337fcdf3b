/*
 * Serves as the callback for the log request sent by BaiduLogTask; whatever the status or body, it
 * only closes the view's shared listReporter connection.
 */
package com.evmerel.appstore.ui.details;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;

final class FileDetailCallback implements HttpCallback {
	final PackageFileDetailView view;
	private FileDetailCallback(PackageFileDetailView view) {
		this.view = view;
	}

	FileDetailCallback(PackageFileDetailView view, byte b) {
		this(view);
	}

	public final void onResult(HttpConnect connect, int statusCode, String result) {
		view.listReporter.close();
	}
}
