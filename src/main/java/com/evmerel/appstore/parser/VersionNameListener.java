/*
 * Stores the version_name text on the current package as it is, null included.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class VersionNameListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    VersionNameListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
		owner.currentApp.setVersionName(body);
	}
}
