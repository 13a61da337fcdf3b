package com.vivo.launcher.classic.menu;

/**
 * One tab: its index, its parent's index (-1 for a top-level tab), its title resource and its
 * content.
 */
final class TabMenuEntry {

	final TabMenuHost host;
	int index ;
	int parentIndex;
	int titleRes;
    TabMenuPage content;

	public TabMenuEntry(TabMenuHost h, int id, int parent, int title, TabMenuPage c) {
		host = h;
		index = -1;
		parentIndex = -1;
		index = id;
		parentIndex = parent;
		titleRes = title;
		content = c;
	}
}
