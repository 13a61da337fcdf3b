/*
 * Mutable holder for one start page, filled in by StartPageListParser's listeners.
 */
package com.evmerel.appstore.parser;

public final class StartPageItem {

	/**
	 * Stays 0 unless default_view holds a number. ValidDateListener splits the date only while
	 * this is 0, so a nonzero default_view must come before valid_date in the XML to block the
	 * split.
	 */
	private int defaultView;
	private String imageUrl;
	/**
	 * validStart and validEnd hold the two halves of valid_date split at "/", kept as strings.
	 */
	private String validStart;
	private String validEnd;
	
	public StartPageItem(){
		defaultView = 0;
		imageUrl = null;
		validStart = null;
		validEnd = null;
	}
	
	public final int getDefaultView() {
		return defaultView;
	}

	public final void setDefaultView(int defaultView) {
		this.defaultView = defaultView;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setValidStart(String validStart) {
		this.validStart = validStart;
	}

	public final String getValidStart() {
		return validStart;
	}

	public final void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}

	public final String getValidEnd() {
		return validEnd;
	}
	
}
