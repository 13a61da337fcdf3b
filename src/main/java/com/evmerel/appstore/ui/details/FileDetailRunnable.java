/*
 * Sets the view's clickEnabled flag back to true when run.
 */
package com.evmerel.appstore.ui.details;

final class FileDetailRunnable implements Runnable {
	final PackageFileDetailView view;
	FileDetailRunnable(PackageFileDetailView view) {
		this.view = view;
	}
	
	public final void run() {
		view.clickEnabled = true;
	}
}
