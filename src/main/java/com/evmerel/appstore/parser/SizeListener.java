/*
 * Parses size as a long and stores it multiplied by 1024, so 512 becomes 524288; text that fails
 * to parse gives 0.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class SizeListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    SizeListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
		Long size;
		try {
			size = Long.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			size = 0L;
		}
		owner.currentApp.setSize(size * 1024);
	}
}
