package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TopicAppCountListener implements EndTextElementListener {
	final TopicListParser parser;

	TopicAppCountListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	/** Stores app_count; 1 opens the app itself. Non-numeric text skips the topic. */
	@Override
	public final void end(String s) {
		if (!parser.skipTopic) {
			try {
				parser.currentTopic.setPageSize(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				parser.skipTopic = true;
			}
		}
	}
}
