/*
 * Stores introduction text as the current topic's url, unless TopicListParser has marked that
 * topic to be skipped.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class IntroductionListener implements EndTextElementListener {
	final TopicListParser parser;

	IntroductionListener(TopicListParser parser) {
		this.parser = parser;
	}

	@Override
	public final void end(String introduction) {
		if (!parser.skipTopic) {
			parser.currentTopic.setUrl(introduction);
		}
	}
}
