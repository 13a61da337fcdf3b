/*
 * Parses version_code as an integer, storing 0 when the text is not a number; the value later
 * decides status 3 or 4.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class VersionCodeListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    VersionCodeListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
		int versionCode;
		try {
			versionCode = Integer.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			versionCode = 0;
		}
		owner.currentApp.setVersionCode(versionCode);
	}
}
