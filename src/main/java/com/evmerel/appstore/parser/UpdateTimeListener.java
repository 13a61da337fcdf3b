/*
 * Stores update_time text, null included, as the current topic's cover url unless the topic is
 * skipped.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateTimeListener implements EndTextElementListener {
	final TopicListParser parser;

	UpdateTimeListener(TopicListParser parser) {
		this.parser = parser;
	}

	@Override
	public final void end(String updateTime) {
		if (!parser.skipTopic) {
			parser.currentTopic.setCoverUrl(updateTime);
		}
	}
}
