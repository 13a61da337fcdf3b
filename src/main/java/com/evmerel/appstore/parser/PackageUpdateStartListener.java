/*
 * Creates a fresh PackageUpdateInfo at each Package start tag, so the following child listeners
 * write into a new record and not the previous one.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PackageUpdateStartListener implements StartElementListener {

	final PackageUpdateListParser parser;

	PackageUpdateStartListener(PackageUpdateListParser packagelistparser) {
		this.parser = packagelistparser;
	}

	@Override
	public final void start(Attributes xmlAttributes) {
		parser.currentPackage = new PackageUpdateInfo();
	}
}
