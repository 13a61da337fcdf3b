/*
 * The single callback ThumbItem fires when its preview image gets a single tap.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

public abstract interface ThumbClickListener {

	public abstract void onThumbClick();
}
