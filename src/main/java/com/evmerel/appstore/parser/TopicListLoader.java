/*
 * Parses a downloaded response with a TopicListParser built around this loader; the parser type is
 * fixed to ANDROID_SAX, and that is the only switch branch that creates a parser.
 */
package com.evmerel.appstore.parser;

import android.content.Context;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class TopicListLoader extends BaseDataLoader {
	public TopicListLoader(Context context, Handler handler,
			LoaderThreadManager loaderthreadmanager, HttpConnect httpconnect) {
		super(context, handler, loaderthreadmanager, httpconnect);
	}

	@Override
	public final void parseResponse(String s) {
		ResponseParser responseparser = null;
		ParserType parserType = ParserType.ANDROID_SAX;
		switch (parserType) {
		case SAX:
			break;

		case DOM:
			break;

		case ANDROID_SAX:
			responseparser = new TopicListParser(this);
			break;

		case XML_PULL:
			break;
		}
		// Parsing runs synchronously on the calling thread over the whole response string.
		responseparser.parse(s);
	}
}
