/*
 * Loader whose result always holds one item: the built-in default wallpaper, of type 1 and named
 * 0, with a preview decoded by decodeScaledResource using the configured maximum preview width and
 * height. releaseData recycles each item's bitmap and empties the list before a list is dropped.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WallpaperLoader extends FragmentDataLoader {
	
	private int previewSize[];
	private Context context;

	/**
	 * Uses the constructor without a callback, so getCallback returns null for this loader.
	 */
	public WallpaperLoader(Context context1) {
		super(context1);
		previewSize = new int[2];
		// The context is kept so that loadInBackground can read resources on the worker thread.
		context = context1;
		Resources resources = context.getResources();
		previewSize[0] = resources.getDimensionPixelSize(R.dimen.wallpaper_preview_max_width);
		previewSize[1] = resources.getDimensionPixelSize(R.dimen.wallpaper_preview_max_height);
	}

	protected final void releaseData(List list) {
		Log.d("acmeLauncher.FragmentLoader", "wallpaper loader onReleaseData");
		if (list != null) {
			WallpaperItem wallpaperitem;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); wallpaperitem.bitmap.recycle())
				wallpaperitem = (WallpaperItem) iterator.next();
			list.clear();
		}
	}

	public final Object loadInBackground() {
		Log.d("acmeLauncher.FragmentLoader", "wallpaper loader loadInBackground");
		ArrayList arraylist = new ArrayList();
		Resources resources = context.getResources();
		WallpaperItem wallpaperitem = new WallpaperItem();
		wallpaperitem.type = 1;
		wallpaperitem.name = "0";
		wallpaperitem.resId = R.drawable.wallpaper_wall_default;
		wallpaperitem.bitmap = ThemedIconUtilities.decodeScaledResource(resources, wallpaperitem.resId, previewSize[0], previewSize[1]);
		arraylist.add(wallpaperitem);
		return arraylist;
	}
}
