/*
 * Stores topic_name text, null included, as the current topic's name unless the topic is marked
 * skipped.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TopicNameListener implements EndTextElementListener {
	final TopicListParser parser;

	TopicNameListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@Override
	public final void end(String s) {
		if (!parser.skipTopic) {
			parser.currentTopic.setName(s);
		}
	}
}
