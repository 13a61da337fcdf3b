package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

/**
 * Adds the element text to the permission list.
 */
final class PermissionListItemListener implements EndTextElementListener {
	final ParseHandler owner;

	PermissionListItemListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The list must already exist from PermissionListStartListener before the first item arrives.
		owner.permissionList.add(body);
	}
}
