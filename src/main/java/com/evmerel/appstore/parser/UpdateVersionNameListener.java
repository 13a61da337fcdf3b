/*
 * Stores version_name text as the current package's version name, which getVersionName returns.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateVersionNameListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateVersionNameListener(PackageUpdateListParser packagelistparser) {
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
        parser.currentPackage.setVersionName(temp);
    }
}
