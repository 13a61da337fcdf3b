/*
 * Converts score text to a float on the current package and falls back to 0.0 when Float.valueOf
 * rejects the text.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ScoreTextListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    ScoreTextListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // Example: "4.5" stores 4.5, while "abc" logs a stack trace and stores 0.0.
        float score = 0.0F;
		try {
			score = Float.valueOf(s).floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setScore(score);
    }
}
