/*
 * Stores title_en text as the current package's English title.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateTitleEnListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateTitleEnListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// If the text is null, String.valueOf picks its Object overload and returns the
    	// four-character string "null", which is then stored.
    	String temp = null;
        try {
			temp = String.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setTitleEn(temp);
    }
}
