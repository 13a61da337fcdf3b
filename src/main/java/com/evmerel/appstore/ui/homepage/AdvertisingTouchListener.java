/*
 * Touch callbacks from the advert carousel, used to pause and resume auto-scrolling.
 */
package com.evmerel.appstore.ui.homepage;

public abstract interface AdvertisingTouchListener {
	public abstract void onActionDown();

	public abstract void onActionUp();

	public abstract void onActionCancel();
}
