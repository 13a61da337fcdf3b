/*
 * Sets the current package's title from title_zh through setTitle, ignoring null text.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TitleZhListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    TitleZhListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
        if (body != null) {
            owner.currentApp.setTitle(body);
        }
	}
}
