/*
 * Sets the current package's English title from title_en, ignoring null text.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TitleEnListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    TitleEnListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
        if (body != null) {
        	owner.currentApp.setEnglishTitle(body);
        }
	}
}
