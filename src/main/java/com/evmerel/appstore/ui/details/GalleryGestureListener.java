/*
 * Turns touch gestures on an ImageGallery into navigation. A horizontal fling moves one image
 * forward or back, wrapping at both ends. A scroll advances once per touch. A single tap toggles
 * the finish area and restarts the autoplay timer. All state lives on the gallery except the down
 * time of the last scroll.
 */
package com.evmerel.appstore.ui.details;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageGallery gallery;
	private long lastScrollDownTime = -1L;
	private GalleryGestureListener(ImageGallery gallery) {
		this.gallery = gallery;
	}

	GalleryGestureListener(ImageGallery gallery, byte b) {
		this(gallery);
	}
	
	/**
	 * Returning true from onDown lets the detector go on to report fling, scroll and tap events
	 * for the touch.
	 */
	public final boolean onDown(MotionEvent paramAnonymousMotionEvent) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean result = false;
		int deltaX = Math.abs((int) e2.getX() - (int) e1.getX());
		int deltaY = Math.abs((int) e2.getY() - (int) e1.getY());

		// Flings under 50 pixels horizontally, or more vertical than horizontal, are ignored. For
		// example, dx 40, or dx 60 with dy 80, returns false.
		if (deltaX < 50 || deltaY > deltaX) {
			return false;
		}
		// A negative velocity (a leftward swipe) moves forward, wrapping from the last index to 0.
		// The other branch moves back, wrapping from 0 to the last index.
		if (velocityX < 0.0F) {
			ImageGallery imageGallery = this.gallery;
			imageGallery.currentIndex = imageGallery.currentIndex + 1;
			if (gallery.currentIndex >= gallery.bitmaps.size()) {
				gallery.currentIndex = 0;
			}

			gallery.switcher.setInAnimation(gallery.slideLeftIn);
			gallery.switcher.setOutAnimation(gallery.slideLeftOut);
		} else {
			ImageGallery imageGallery = this.gallery;
			imageGallery.currentIndex = imageGallery.currentIndex - 1;
			if (gallery.currentIndex < 0) {
				gallery.currentIndex = (-1 + gallery.bitmaps.size());
			}

			gallery.switcher.setInAnimation(gallery.slideRightIn);
			gallery.switcher.setOutAnimation(gallery.slideRightOut);
		}
		// The switcher's next view gets the bitmap before showNext brings it in. A missing or
		// recycled bitmap closes the gallery instead.
		ImageView imageView = (ImageView) gallery.switcher.getNextView();
		Bitmap bitmap = (Bitmap) gallery.bitmaps.get(gallery.currentIndex);
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			imageView.setImageBitmap(bitmap);
			gallery.switcher.showNext();
			result = true;
		} else {
			gallery.finish();
			result = true;
		}
		return result;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// A scroll also advances by one image, once per gesture.
		if (e2.getDownTime() != lastScrollDownTime) {
			// The down time identifies the touch, so later scroll events from the same touch do
			// not advance again.
			lastScrollDownTime = e2.getDownTime();
			ImageGallery.showNextImage(gallery);
		}
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		ImageGallery.toggleFinishArea(gallery);
		// Removing before re-posting leaves one pending autoplay, due 2 seconds after the latest
		// tap.
		gallery.handler.removeCallbacks(gallery.autoPlayTask);
		gallery.handler.postDelayed(gallery.autoPlayTask, 2000L);
		return true;
	}
}
