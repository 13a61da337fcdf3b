/*
 * Clears skipTopic and creates a new PageRequest at each Topic start tag, so one skipped topic
 * does not drop the ones after it.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TopicStartListener implements StartElementListener {
	final TopicListParser parser;

	TopicStartListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@Override
	public final void start(Attributes attributes) {
		parser.skipTopic = false;
		parser.currentTopic = new PageRequest();
	}
}
