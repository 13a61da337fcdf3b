package com.vivo.launcher.model;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.Comparator;

/**
 * Orders shortcuts by title with LauncherModel's collator, breaking ties by component name so
 * equal titles still sort in a fixed order.
 */
final class ItemTitleComparator implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		ShortcutInfo shortcutInfo1 = (ShortcutInfo) obj1;
		ShortcutInfo shortcutInfo2 = (ShortcutInfo) obj2;
		
		int diff = LauncherModel.collator.compare(shortcutInfo1.title.toString(),
				shortcutInfo2.title.toString());
		
		// Two items with the same title and the same component compare as 0.
		if (diff == 0) {
			diff = shortcutInfo1.intent.getComponent()
					.compareTo(shortcutInfo2.intent.getComponent());
		}
		return diff;
	}
}
