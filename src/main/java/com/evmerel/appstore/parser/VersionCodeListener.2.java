package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class VersionCodeListener implements EndTextElementListener {
	final PackageListParser owner;

	VersionCodeListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null or unparsable text stores 0, which is never above an installed version code, so
		// status becomes 4.
		int versionCode = 0;
		try {
			versionCode = Integer.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		owner.currentPackage.setVersionCode(versionCode);
	}
}
