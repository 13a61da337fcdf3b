/*
 * Appends the current StartPageItem to the page list when a StartPage closes;
 * StartPageListStartListener creates that list.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class StartPageEndListener implements EndElementListener {
	final StartPageListParser parser;

	StartPageEndListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void end() {
		parser.pages.add(parser.currentPage);
	}
}
