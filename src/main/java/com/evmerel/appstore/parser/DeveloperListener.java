/*
 * Copies the developer element's text into the package being parsed, leaving the field unchanged
 * when that text is null.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DeveloperListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    DeveloperListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
        if ((body != null)) {
            // 开发者
        	owner.currentApp.setDeveloper(body);
        }
	}
}
