/*
 * Stores image_url text as the current topic's keyword; null text marks the topic skipped instead,
 * so later listeners and TopicEndListener drop it.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TopicImageUrlListener implements EndTextElementListener {
	final TopicListParser parser;

	TopicImageUrlListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@Override
	public final void end(String s) {
		if (!parser.skipTopic) {
			if (s == null) {
				parser.skipTopic = true;
			} else {
				parser.currentTopic.setKeyword(s);
			}
		}
	}
}
