/*
 * Splits valid_date text at "/" into the current page's start and end strings, but only while the
 * page's defaultView is still 0.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ValidDateListener implements EndTextElementListener {
	final StartPageListParser parser;

	ValidDateListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@Override
	public final void end(String s) {
		if (s != null && parser.currentPage.getDefaultView() == 0) {
			// Example: "start/end" sets validStart to "start" and validEnd to "end".
			String validDates[] = s.split("/");
			parser.currentPage.setValidStart(validDates[0]);
			parser.currentPage.setValidEnd(validDates[1]);
		}
	}
}
