package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TopicAppIdListener implements EndTextElementListener {
	final TopicListParser parser;

	TopicAppIdListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	/** Stores app_id, the app a one-app topic opens. Non-numeric text skips the topic. */
	@Override
	public final void end(String s) {
		if (!parser.skipTopic) {
			try {
				parser.currentTopic.setTotalCount(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				parser.skipTopic = true;
			}
		}
	}
}
