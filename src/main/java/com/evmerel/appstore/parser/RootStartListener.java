/*
 * When the detail root opens, it reads the info and comment attributes into the parser and sends
 * message what 22 with info as obj and comment as arg1. A missing or non-numeric info gives 1, and
 * comment is 1 only for exactly "Y", so "y" or a missing value gives 0.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class RootStartListener implements StartElementListener {

	final ParseHandler owner;

	RootStartListener(ParseHandler parseHandler) {
		owner = parseHandler;
	}

	@Override
	public final void start(Attributes attr) {
		String info = attr.getValue("info");
		Message msg = null;
		try {
			owner.info = Integer.valueOf(info).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			owner.info = 1;
		}
		String comment = attr.getValue("comment");
		if (comment != null && comment.equals("Y")) {
			owner.comment = 1;
		} else {
			owner.comment = 0;
		}
		msg = owner.obtainMessage();
		msg.what = 22;
		msg.obj = owner.info;
		msg.arg1 = owner.comment;
		owner.sendMessage(msg);
	}

}
