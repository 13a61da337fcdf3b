/*
 * Parses a downloaded response with a PackageUpdateListParser, which posts the dbversion as what 0
 * and the package list as what 1. The parser type is fixed to ANDROID_SAX, the only branch that
 * creates a parser.
 */
package com.evmerel.appstore.parser;

import android.content.Context;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class PackageListLoader extends BaseDataLoader {
	public PackageListLoader(Context context, Handler handler,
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
			responseparser = new PackageUpdateListParser(this);
			break;

		case XML_PULL:
			break;
		}
		// Parsing runs synchronously on the calling thread over the whole response string.
		responseparser.parse(s);
	}
}
