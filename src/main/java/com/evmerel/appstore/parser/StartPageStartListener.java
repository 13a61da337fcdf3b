/*
 * Creates a fresh StartPageItem at each StartPage start tag; its defaultView of 0 allows the date
 * split unless default_view sets another value first.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class StartPageStartListener implements StartElementListener {
	final StartPageListParser parser;

	StartPageStartListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@Override
	public final void start(Attributes attributes) {
		parser.currentPage = new StartPageItem();
	}
}
