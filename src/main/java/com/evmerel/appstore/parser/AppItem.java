/*
 * Base record for one store item, holding its id, type, rating, selection state, titles, icon and
 * author. AppInfo extends it with full package details, and list rows pair two of them. The title
 * accessors can be overridden, while every other method is final.
 */
package com.evmerel.appstore.parser;

import android.graphics.Bitmap;

public class AppItem {

	// App在Appstore里的id
	private long id = 0L;
	// App的Type
	private int type;
	private int rating;
	private int sortKey;
	private int flags;
	// App的选中状态
	private int selected;
	// App的名字
	private String title;
	// App的英文名
	private String englishTitle;
	// App的图标
	private Bitmap icon;
	// App的图标的URL
	private String iconUrl;
	private String version;
	// App的作者
	private String author;
	
	/**
	 * Sets each field to zero or null, the same values Java would assign by default.
	 */
	public AppItem() {
		id = 0L;
		type = 0;
		rating = 0;
		sortKey = 0;
		flags = 0;
		selected = 0;
		title = null;
		englishTitle = null;
		icon = null;
		iconUrl = null;
		version = null;
		author = null;
	}
	
	public final void setId(long l) {
		id = l;
	}

	public final long getId() {
		return id;
	}

	public final void setType(int t) {
		type = t;
	}

	public final int getRating() {
		return rating;
	}

	public final void setRating(int r) {
		rating = r;
	}
	
	public void setTitle(String s) {
		title = s;
	}

	/**
	 * Sets selected to 1; no method here resets it.
	 */
	public final void markSelected() {
		selected = 1;
	}

	public final void setEnglishTitle(String s) {
		englishTitle = s;
	}

	public final int getSelected() {
		return selected;
	}

	public final void setIconUrl(String i) {
		iconUrl = i;
	}

	public String getTitle() {
		return title;
	}

	public final void setVersion(String v) {
		version = v;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setAuthor(String a) {
		author = a;
	}

	public final String getVersion() {
		return version;
	}

	public final String getAuthor() {
		return author;
	}
}
