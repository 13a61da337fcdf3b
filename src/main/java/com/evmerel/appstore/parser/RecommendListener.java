/*
 * Parses recommend text into the current topic's limit unless the topic is skipped; null text
 * leaves the limit unchanged, and non-numeric text makes parseInt throw.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class RecommendListener implements EndTextElementListener {
	final TopicListParser parser;

	RecommendListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@Override
	public final void end(String s) {
		if (!parser.skipTopic && s != null) {
			int limit = Integer.parseInt(s);
			parser.currentTopic.setLimit(limit);
		}
	}
}
