package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TopicListIdListener implements EndTextElementListener {
	final TopicListParser parser;

	TopicListIdListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	/** Stores topic_list_id, the list of the topic's apps. Non-numeric text skips the topic. */
	@Override
	public final void end(String s) {
		if (!parser.skipTopic) {
			try {
				parser.currentTopic.setPageIndex(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				parser.skipTopic = true;
			}
		}
	}
}
