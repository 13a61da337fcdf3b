/*
 * Gives the owning advertising-list parser a new empty advertisements list whenever the watched
 * element opens, so each parse starts from no entries.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class AdvertisingListStartListener implements StartElementListener {

    final AdvertisingListParser owner;
    
    AdvertisingListStartListener(AdvertisingListParser p) {
    	owner = p;
    }
    
	@Override
	public final void start(Attributes attr) {
		owner.advertisements = new ArrayList();
	}

}
