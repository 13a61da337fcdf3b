package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DownloadCountListener implements EndTextElementListener {
	final PackageListParser owner;

	DownloadCountListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Any failure, null text included, is logged and stored as 0.
		int downloadCount = 0;
		try {
			downloadCount = Integer.valueOf(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.currentPackage.setDownloadCount(downloadCount);
	}
}
