/*
 * Callbacks that WallpaperCategoryTitleBar fires for its back button and for a tab picked by
 * index.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

public abstract interface CategoryListener {

	public abstract void onBackClick();

	public abstract void onCategorySelected(int index);
}
