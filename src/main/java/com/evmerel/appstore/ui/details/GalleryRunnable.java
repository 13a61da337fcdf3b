/*
 * Advances the given gallery by one image each time it runs.
 */
package com.evmerel.appstore.ui.details;

final class GalleryRunnable implements Runnable {
	final ImageGallery gallery;
	GalleryRunnable(ImageGallery gallery) {
		this.gallery = gallery;
	}
	
	public final void run() {
		ImageGallery.showNextImage(this.gallery);
	}
}
