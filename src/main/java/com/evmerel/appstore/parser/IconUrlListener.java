/*
 * Copies the icon_url text into the current package's icon URL when the text is non-null.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class IconUrlListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    IconUrlListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
        if ((body != null)) {
        	owner.currentApp.setIconUrl(body);
        }
	}
}
