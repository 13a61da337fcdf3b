/*
 * Parses raters_count as an integer; text that is not a number is logged and stored as 0.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class RatersCountListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    RatersCountListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
		int ratersCount;
		try {
			ratersCount = Integer.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ratersCount = 0;
		}
		owner.currentApp.setRatersCount(ratersCount);
	}
}
