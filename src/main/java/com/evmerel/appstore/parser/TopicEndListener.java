/*
 * Appends the current topic to the list when a Topic closes, unless a child listener has set
 * skipTopic for it.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class TopicEndListener implements EndElementListener {
	final TopicListParser parser;

	TopicEndListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void end() {
		if (!parser.skipTopic) {
			parser.topics.add(parser.currentTopic);
		}
	}
}
