/*
 * Parses the score text as a float for the current package; text that is not a number is logged
 * and stored as 0.0.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ScoreListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    ScoreListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
		float score;
		try {
	    	score = Float.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			score = 0.0f;
		}
        owner.currentApp.setScore(score);
	}
}
