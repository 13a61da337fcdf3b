/*
 * Starts a new empty screenshot list at each ScreenshotList element, so URLs from an earlier
 * package never carry over.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class ScreenshotListStartListener implements StartElementListener {

    final NewAppListSaxParser owner;

    ScreenshotListStartListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void start(Attributes attr) {
		owner.screenshots = new ArrayList();
	}

}
