/*
 * Orders WallpaperItem objects by the last-modified time of the file at each item's path, oldest
 * first. If either item is null, the pair compares as equal, and a missing file counts as time 0.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import java.io.File;
import java.util.Comparator;

public final class WallpaperFileComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		int isLarger = 0;
		final WallpaperItem w1 = (WallpaperItem) o1;
		final WallpaperItem w2 = (WallpaperItem) o2;
		if(w1 != null && w2 != null){
			final File f1 = new File(w1.getFilePath());
			final File f2 = new File(w2.getFilePath());
			if(f1.lastModified() > f2.lastModified()){
				isLarger = 1;
			}else if(f1.lastModified() < f2.lastModified()){
				isLarger = -1;
			}
		}
		return isLarger;
	}
}
