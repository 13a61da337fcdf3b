package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PackageListStartListener implements StartElementListener {
	final PackageListParser2 parser;

	PackageListStartListener(PackageListParser2 packagelistparser) {
		this.parser = packagelistparser;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void start(Attributes attributes) {
		// A missing or non-numeric dbversion attribute throws NumberFormatException.
		parser.dbVersion = Integer.valueOf(attributes.getValue("dbversion"))
				.intValue();
		// A value of -1 sends no what 0 message.
		if (parser.dbVersion != -1) {
			Message message = parser.obtainMessage();
			message.what = 0;
			message.obj = Integer.valueOf(parser.dbVersion);
			parser.sendMessage(message);
		}
		// Created here because PackageEndListener2 adds to it when each Package closes.
		parser.packages = new ArrayList();
	}
}
