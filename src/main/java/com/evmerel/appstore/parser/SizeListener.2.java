package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class SizeListener implements EndTextElementListener {
	final PackageListParser owner;

	SizeListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// unit: KByte
		Long fileSize = (long) 0;
		try {
			// Kilobytes to bytes: "2048" gives 2097152. Unparsable text gives 0; values above
			// Long.MAX_VALUE / 1024 wrap.
			fileSize = Long.valueOf(body) * 1024;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		owner.currentPackage.setSize(fileSize);
	}
}
