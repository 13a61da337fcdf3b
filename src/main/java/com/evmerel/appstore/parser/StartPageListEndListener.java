/*
 * Sends the gathered page list to the handler as what 1 when the StartPageList root closes; a root
 * with no StartPage sends an empty list.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

final class StartPageListEndListener implements EndElementListener {
	final StartPageListParser parser;

	StartPageListEndListener(StartPageListParser startpagelistparser) {
		this.parser = startpagelistparser;
	}

	@Override
	public final void end() {
		Message message = parser.obtainMessage();
		message.what = 1;
		message.obj = parser.pages;
		parser.sendMessage(message);
	}
}
