/*
 * Sends the parsed topics as what 1 when TopicList closes, with loadComplete and pageIndex both in
 * arg1 and arg2 and in a Bundle under the ListviewAdapter keys.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;

final class TopicListEndListener implements EndElementListener {
	final TopicListParser parser;

	TopicListEndListener(TopicListParser topiclistparser) {
		this.parser = topiclistparser;
	}

	@Override
	public final void end() {
		// With the constructor values this sends arg1 1 and arg2 0, the same as sendLoadComplete
		// except that obj holds the list.
		Message message = parser.obtainMessage();
		message.what = 1;
		message.arg1 = parser.loadComplete;
		message.arg2 = parser.pageIndex;
		message.obj = parser.topics;
		Bundle bundle = new Bundle();
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE",
				parser.loadComplete);
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX",
				parser.pageIndex);
		message.setData(bundle);
		parser.sendMessage(message);
	}
}
