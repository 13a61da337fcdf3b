/*
 * Stores title_zh text as the current package's Chinese title, which getTitleZh returns.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateTitleZhListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateTitleZhListener(PackageUpdateListParser packagelistparser) {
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
        parser.currentPackage.setTitleZh(temp);
    }
}
