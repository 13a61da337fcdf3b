package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

/**
 * Sends the permission list to the handler as message 21.
 */
final class PermissionListEndListener implements EndElementListener {
	final ParseHandler owner;

	PermissionListEndListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 21;
		// The list object itself is sent; the next permission-list start replaces the field rather
		// than clearing it.
		msg.obj = owner.permissionList;
		owner.sendMessage(msg);
	}
}
