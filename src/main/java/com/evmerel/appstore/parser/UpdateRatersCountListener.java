/*
 * Parses raters_count text into the current package's rater count and stores 0 when
 * Integer.valueOf rejects the text.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateRatersCountListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateRatersCountListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// Example: "120" stores 120, while "12a" logs the exception and stores 0.
    	int temp = 0;
        try {
			temp = Integer.valueOf(s).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setRatersCount(temp);
    }
}
