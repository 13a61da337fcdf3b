/*
 * Callbacks that WallpaperTabTitleBar fires: back, or a tab index where 0 is local and 1 is
 * online.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

public abstract interface TabListener {

	public abstract void onTabSelected(int index);

	public abstract void onBackClick();
}
