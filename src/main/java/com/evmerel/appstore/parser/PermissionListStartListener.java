/*
 * Replaces the owner's permissionList with a new empty list at list start; the end listener posts
 * that object as message 21, so earlier lists stay separate.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Starts a new permission list.
 */
final class PermissionListStartListener implements StartElementListener {
	final ParseHandler owner;

	PermissionListStartListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {
		owner.permissionList = new ArrayList<String>();

	}

}
