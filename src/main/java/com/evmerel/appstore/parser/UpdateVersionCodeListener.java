/*
 * Parses version_code text into the current package's version code and logs the exception when
 * Integer.valueOf rejects the text.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateVersionCodeListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateVersionCodeListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// Example: "35" stores 35, while "3.5" fails to parse and stores this 0.
    	int temp = 0;
        try {
			temp = Integer.valueOf(s).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setVersionCode(temp);
    }
}
