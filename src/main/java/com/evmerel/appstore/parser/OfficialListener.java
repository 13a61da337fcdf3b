/*
 * Parses the offical element as an integer for the current package, storing 0 when parsing fails
 * for any reason.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class OfficialListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    OfficialListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
		int official;
		try {
			official = Integer.valueOf(body);
		} catch (Exception e) {
			e.printStackTrace();
			official = 0;
		}
		owner.currentApp.setOfficial(official);
	}
}
