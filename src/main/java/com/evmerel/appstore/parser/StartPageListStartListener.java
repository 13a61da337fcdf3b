/*
 * Creates a new page list at the StartPageList start tag, so each parse starts empty and
 * StartPageEndListener has a list to add to.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class StartPageListStartListener implements StartElementListener {
	final StartPageListParser parser;

	StartPageListStartListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void start(Attributes attributes) {
		parser.pages = new ArrayList();
	}
}
