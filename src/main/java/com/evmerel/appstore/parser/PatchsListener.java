/*
 * Stores the patchs text on the current package; null text raises missingName, so the package is
 * left out of the list.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PatchsListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    PatchsListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
        if (body == null) {
            owner.missingName = true;
        }
        owner.currentApp.setPatches(body);
	}
}
