/*
 * Starts each Package with a new AppInfo and cleared invalidId and missingName flags, so one
 * package's errors never carry into the next.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PackageStartListener implements StartElementListener {
	
    final NewAppListSaxParser owner;

    PackageStartListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void start(Attributes attr) {
        owner.invalidId = false;
        owner.missingName = false;
        owner.currentApp = new AppInfo();
	}

}
