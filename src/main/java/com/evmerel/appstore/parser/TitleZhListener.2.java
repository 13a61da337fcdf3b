package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TitleZhListener implements EndTextElementListener {
	final PackageListParser owner;

	TitleZhListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null text leaves the value the new AppInfo started with.
		if (body != null) {
			owner.currentPackage.setTitleZh(body);
		}
	}
}
