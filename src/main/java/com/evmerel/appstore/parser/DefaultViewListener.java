/*
 * Turns default_view text into an int on the StartPageItem that StartPageListParser is building.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DefaultViewListener implements EndTextElementListener {
	final StartPageListParser parser;

	DefaultViewListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@Override
	public final void end(String s) {
		// Absent text or the literal "null" leaves the item's default of 0; Integer.parseInt
		// throws NumberFormatException on any other non-numeric text.
		if (s != null && !s.equals("null")) {
			int defaultView = Integer.parseInt(s);
			parser.currentPage.setDefaultView(defaultView);
		}
	}
}
