/*
 * Loads downloaded wallpapers from the type-2 wallpaper directory into a list of WallpaperItem
 * with preview bitmaps, sorted by file modification time. While started, it keeps an
 * SDCardIntentReceiver and a ContentChangeReceiver registered, and the latter marks content
 * changed when a wallpaper is downloaded or deleted. onReset unregisters both receivers and,
 * through the base class, frees cached bitmaps with releaseData.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class DownloadedWallpaperLoader extends FragmentDataLoader {
	
	private int previewSize[];
	private FragmentLoader.SDCardIntentReceiver sdCardReceiver;
	private ContentChangeReceiver downloadReceiver;
	/**
	 * Shared by every instance; it sorts items oldest-modified first.
	 */
	private static Comparator comparator;
	static {
			comparator = new LastModifiedComparator();
	}

	public DownloadedWallpaperLoader(Context context, LoaderCallback loadercallback) {
		super(context, loadercallback);
		previewSize = new int[2];
		Resources resources = context.getResources();
		previewSize[0] = resources.getDimensionPixelSize(R.dimen.wallpaper_preview_max_width);
		previewSize[1] = resources.getDimensionPixelSize(R.dimen.wallpaper_preview_max_height);
	}

	/**
	 * Each non-null preview bitmap is recycled before the list is cleared, so nothing may draw
	 * from this list afterwards.
	 */
	protected final void releaseData(List list) {
		Log.d("acmeLauncher.FragmentLoader", "download wallpaper loader onReleaseData");
		if (list != null) {
			WallpaperItem wallpaperitem;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				wallpaperitem = (WallpaperItem) iterator.next();
				if (wallpaperitem.bitmap != null)
					wallpaperitem.bitmap.recycle();
			}
			list.clear();
		}
	}

	public final Object loadInBackground() {
		ArrayList arraylist = new ArrayList();
		String dir = WallpaperUtils.getWallpaperDir(2);
		// listFiles gives null when the directory is missing or unreadable, and the result is then
		// an empty list.
		File afile[] = (new File(dir)).listFiles();
		if (afile != null) {
			for (File file : afile) {
				// unfinished downloads end with ".tmp" and are skipped
				boolean skip;
				if (file == null) {
					skip = true;
				} else {
					String fileName = file.getName();
					skip = fileName != null && fileName.endsWith(".tmp");
				}
				if (!skip) {
					WallpaperItem wallpaperitem = new WallpaperItem();
					wallpaperitem.type = 2;
					String title = "";
					String name = file.getName();
					// Only names containing .jpg get a title: sea.jpg becomes sea, while .jpg
					// alone has its dot at index 0, stays untitled and is dropped.
					if (name.contains(".jpg")) {
						int dotIndex = name.lastIndexOf(".");
						if (dotIndex > 0)
							title = name.substring(0, dotIndex);
					}
					if (title != null && !title.equals("")) {
						wallpaperitem.name = title;
						wallpaperitem.path = file.getAbsolutePath();
						wallpaperitem.bitmap = ThemedIconUtilities.decodeScaledFile(wallpaperitem.path, previewSize[0], previewSize[1]);
						arraylist.add(wallpaperitem);
					}
				}
			}
		}
		Collections.sort(arraylist, comparator);
		return arraylist;
	}

	@Override
	protected final void onReset() {
		super.onReset();
		if (sdCardReceiver != null) {
			getContext().unregisterReceiver(sdCardReceiver);
			sdCardReceiver = null;
		}
		if (downloadReceiver != null) {
			getContext().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	@Override
	protected final void onStartLoading() {
		super.onStartLoading();
		if (sdCardReceiver == null)
			sdCardReceiver = new FragmentLoader.SDCardIntentReceiver(this);
		if (downloadReceiver == null)
			downloadReceiver = new ContentChangeReceiver(this, this);
	}
}
