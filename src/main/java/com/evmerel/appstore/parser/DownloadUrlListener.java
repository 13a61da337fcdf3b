/*
 * Stores the download_url text on the package being parsed, skipping null text so an earlier value
 * is not cleared.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DownloadUrlListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    DownloadUrlListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
        if ((body != null)) {
        	owner.currentApp.setDownloadUrl(body);
        }
	}
}
