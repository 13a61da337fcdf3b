/*
 * Parses size text with Long.valueOf into the current package's size and stores 0 when the text is
 * rejected.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateSizeListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateSizeListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// Example: "2048" stores 2048, while "2 KB" logs the exception and stores 0.
    	long temp = 0L;
        try {
			temp = Long.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setSize(temp);
    }
}
