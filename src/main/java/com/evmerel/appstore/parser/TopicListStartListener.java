/*
 * Creates a new topic list at the TopicList start tag; TopicEndListener adds to it and
 * TopicListEndListener sends it.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class TopicListStartListener implements StartElementListener {
	final TopicListParser parser;

	TopicListStartListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void start(Attributes attributes) {
		parser.topics = new ArrayList();
	}
}
