package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ScoreListener implements EndTextElementListener {
    final PackageListParser parser;

    ScoreListener(PackageListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// Empty or non-numeric text logs a stack trace and stores a score of 0 instead.
    	float score = 0;
    	try {
			score = Float.valueOf(s).floatValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        parser.currentPackage.setScore(score);
    }
}
