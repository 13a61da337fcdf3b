/*
 * Holds the state of one desktop entry for display: its component and resolve info, label, preview
 * image and its URL, download URL and key, plus applied, loaded and updating flags. It does no
 * work itself; callers set the fields and read them back.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.ArrayList;

public final class DesktopItemInfo {
	/**
	 * Starts false and changes only through setApplied.
	 */
	private boolean applied = false;
	private ComponentName componentName;
	private long size = 0L;
	private ResolveInfo resolveInfo;
	private Bitmap preview = null;
	private String label;
	private String previewUrl = null;
	/**
	 * One-way: markLoaded sets it, and nothing here clears it.
	 */
	private boolean loaded = false;
	private String downloadUrl = null;
	private boolean updating = false;
	private String key;
	/**
	 * getItems hands out this list without copying it, so a caller that adds to the returned list
	 * changes this item.
	 */
	private ArrayList items = new ArrayList();

	public ComponentName getComponentName() {
		return componentName;
	}

	public void setComponentName(ComponentName componentname) {
		componentName = componentname;
	}

	public void setResolveInfo(ResolveInfo resolveinfo) {
		resolveInfo = resolveinfo;
	}

	public void setPreview(Bitmap bitmap) {
		preview = bitmap;
	}

	public void setLabel(String s) {
		label = s;
	}

	public void setApplied(boolean flag) {
		applied = flag;
	}

	public void setPreviewUrl(String s) {
		previewUrl = s;
	}

	public boolean isApplied() {
		return applied;
	}

	public long getSize() {
		return size;
	}

	public void setDownloadUrl(String s) {
		downloadUrl = s;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setKey(String s) {
		key = s;
	}

	public String getLabel() {
		return label;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void markLoaded() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getKey() {
		return key;
	}

	public void clearUpdating() {
		updating = false;
	}

	public boolean isUpdating() {
		return updating;
	}


}
