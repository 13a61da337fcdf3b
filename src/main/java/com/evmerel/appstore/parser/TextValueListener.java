package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

/**
 * Sets element text as the current package's developer; null text is ignored.
 */
final class TextValueListener implements EndTextElementListener {
	final PackageListParser parser;

	TextValueListener(PackageListParser packagelistparser) {
		this.parser = packagelistparser;
	}

	@Override
	public final void end(String s) {
		if (s != null) {
			parser.currentPackage.setDeveloper(s);
		}
	}
}
