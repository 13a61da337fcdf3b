/*
 * Sets the current start page's image url from element text; null is ignored, so the earlier value
 * or null default stays.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class StartPageImageUrlListener implements EndTextElementListener {
	final StartPageListParser parser;

	StartPageImageUrlListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@Override
	public final void end(String s) {
		if (s != null) {
			parser.currentPage.setImageUrl(s);
		}
	}
}
