/*
 * Mutable holder for one theme's id, name, author, version, in-use flag, file path and preview
 * bitmap, set field by field, for instance by ThemeXmlHandler. Author and version can be set but
 * have no getters here. toString lists every field except the preview, e.g. id=5, name=Sea,
 * author=null, version=null, useing=false, path=null.
 */
package com.vivo.launcher.classic.menu;

import android.graphics.Bitmap;

public final class ThemeInfo {
	
	private String id;
	private String name;
	private String author;
	private String version;
	private boolean inUse;
	private String path;
	private Bitmap preview;

	/**
	 * A new instance is not in use and has no path or preview; id, name, author and version start
	 * null.
	 */
	public ThemeInfo() {
		inUse = false;
		path = null;
		preview = null;
	}

	public final String getId() {
		return id;
	}

	public final void setPreview(Bitmap bitmap) {
		preview = bitmap;
	}

	public final void setId(String s) {
		id = s;
	}

	public final void setInUse(boolean flag) {
		inUse = flag;
	}

	public final void setPath(String s) {
		path = s;
	}

	public final boolean isInUse() {
		return inUse;
	}

	public final String getPath() {
		return path;
	}

	public final void setName(String s) {
		name = s;
	}

	public final String getName() {
		return name;
	}

	public final void setAuthor(String s) {
		author = s;
	}

	public final Bitmap getPreview() {
		return preview;
	}

	public final void setVersion(String s) {
		version = s;
	}

	public final String toString() {
		String s = (new StringBuilder("id=")).append(id).toString();
		String s1 = (new StringBuilder(String.valueOf(s))).append(", name=").append(name).toString();
		String s2 = (new StringBuilder(String.valueOf(s1))).append(", author=").append(author).toString();
		String s3 = (new StringBuilder(String.valueOf(s2))).append(", version=").append(version).toString();
		String s4 = (new StringBuilder(String.valueOf(s3))).append(", useing=").append(inUse).toString();
		return (new StringBuilder(String.valueOf(s4))).append(", path=").append(path).toString();
	}
}
