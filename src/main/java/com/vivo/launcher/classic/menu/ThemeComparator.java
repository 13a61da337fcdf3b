/*
 * Puts applied themes first. Two applied themes are ordered by the text of their preview URLs, and
 * two unapplied ones by compareLongs on their sizes. Items and the preview URLs of applied themes
 * must not be null.
 */
package com.vivo.launcher.classic.menu;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.theme.scenetheme.DesktopItemInfo;

import java.util.Comparator;

final class ThemeComparator implements Comparator {
	
	public final int compare(Object obj, Object obj1) {
		DesktopItemInfo desktopiteminfo = (DesktopItemInfo) obj;
		DesktopItemInfo desktopiteminfo1 = (DesktopItemInfo) obj1;
		if (desktopiteminfo.isApplied()) {
			if (desktopiteminfo1.isApplied())
				return desktopiteminfo.getPreviewUrl().compareTo(desktopiteminfo1.getPreviewUrl());
			else
				return -1;
		} else {
			if (desktopiteminfo1.isApplied())
				return 1;
			else
				return ThemedIconUtilities.compareLongs(desktopiteminfo.getSize(), desktopiteminfo1.getSize());
		}
	}
}
