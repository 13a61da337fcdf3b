/*
 * Orders wallpaper items by the last-modified time of their files, oldest first; a null item
 * compares equal to anything. Each call builds File objects from the paths and reads both
 * timestamps from disk.
 */
package com.vivo.launcher.classic.menu;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
	public final int compare(Object obj, Object obj1) {
		WallpaperItem wallpaperitem = (WallpaperItem) obj;
		WallpaperItem wallpaperitem1 = (WallpaperItem) obj1;
		if (wallpaperitem != null && wallpaperitem1 != null) {
			File file = new File(wallpaperitem.path);
			File file1 = new File(wallpaperitem1.path);
			if (file.lastModified() > file1.lastModified())
				return 1;
			if (file.lastModified() < file1.lastModified())
				return -1;
		}
		return 0;
	}
}
