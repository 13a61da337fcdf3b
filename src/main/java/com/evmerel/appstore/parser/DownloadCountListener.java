/*
 * Parses download_count text as an integer for the current package; any failure, null text
 * included, logs the stack trace and stores 0.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DownloadCountListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    DownloadCountListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
		int downloadCount;
		try {
			downloadCount = Integer.valueOf(body);
		} catch (Exception e) {
			e.printStackTrace();
			downloadCount = 0;
		}
		owner.currentApp.setDownloadCount(downloadCount);
	}
}
