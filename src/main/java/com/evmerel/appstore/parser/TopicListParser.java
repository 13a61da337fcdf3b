/*
 * Parses a TopicList document into PageRequest topics with android.sax listeners and reports to
 * the handler as what 1. Listeners share currentTopic, topics and skipTopic on this instance:
 * TopicStartListener resets them for each Topic, child listeners fill the topic unless it is
 * skipped, and TopicEndListener appends it. Null input or a SAXException sends a load-complete
 * message with no list instead.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class TopicListParser extends ResponseParser {
	public TopicListParser(BaseDataLoader baseloader) {
		super(baseloader);
		startTime = 0L;
		endTime = 0L;
		currentTopic = null;
		topics = null;
		skipTopic = false;
		// TopicListEndListener sends loadComplete 1 and pageIndex 0 in arg1, arg2 and the Bundle.
		loadComplete = 1;
		pageIndex = 0;
	}

	/**
	 * Signals completion with a null obj, arg1 1, arg2 left at 0, and the Bundle keys set to 1 and
	 * 0, so handlers read it like a normal end without a list.
	 */
	private void sendLoadComplete() {
		Message message = obtainMessage();
		message.what = 1;
		message.obj = null;
		message.arg1 = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", 1);
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", 0);
		message.setData(bundle);
		sendMessage(message);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final void parse(String s) {
		// Logs the whole response at info level, null input included.
		Log.i("vivolauncher.SubjectListAndroidSaxParser", (new StringBuilder(
				"in = ")).append(s).toString());
		// Null input returns early, so Xml.parse never receives null.
		if (s == null) {
			sendLoadComplete();
			return;
		}
		RootElement rootelement = new RootElement("TopicList");
		rootelement.setStartElementListener(new TopicListStartListener(this));

		Element element = rootelement.getChild("Topic");
		element.setStartElementListener(new TopicStartListener(this));

		Element topicNameElement = element.getChild("topic_name");
		topicNameElement.setEndTextElementListener(new TopicNameListener(this));

		Element imageUrlElement = element.getChild("image_url");
		imageUrlElement.setEndTextElementListener(new TopicImageUrlListener(this));

		Element topicListIdElement = element.getChild("topic_list_id");
		topicListIdElement.setEndTextElementListener(new TopicListIdListener(this));

		Element appIdElement = element.getChild("app_id");
		appIdElement.setEndTextElementListener(new TopicAppIdListener(this));

		Element appCountElement = element.getChild("app_count");
		appCountElement.setEndTextElementListener(new TopicAppCountListener(this));

		Element introductionElement = element.getChild("introduction");
		introductionElement.setEndTextElementListener(new IntroductionListener(this));

		Element updateTimeElement = element.getChild("update_time");
		updateTimeElement.setEndTextElementListener(new UpdateTimeListener(this));

		Element recommendElement = element.getChild("recommend");
		recommendElement.setEndTextElementListener(new RecommendListener(this));

		element.setEndElementListener(new TopicEndListener(this));

		rootelement.setEndElementListener(new TopicListEndListener(this));

		try {
			Xml.parse(s, rootelement.getContentHandler());
		} catch (SAXException saxexception) {
			sendLoadComplete();
			saxexception.printStackTrace();
		} catch (AssertionError assertionerror) {
		}
	}

	private long startTime;
	private long endTime;
	PageRequest currentTopic;
	ArrayList topics;
	/**
	 * True while the current topic is to be dropped; reset to false at each Topic start.
	 */
	boolean skipTopic;
	int loadComplete;
	int pageIndex;
}
