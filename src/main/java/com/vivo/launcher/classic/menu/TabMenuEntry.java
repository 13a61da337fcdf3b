package com.vivo.launcher.classic.menu;

/**
 * One tab: its index, icon and title resources, and its content.
 */
final class TabMenuEntry {

	final TabMenuHost host;
	int index ;
	int iconRes;
	int titleRes;
    TabMenuContent2 content;

	public TabMenuEntry(TabMenuHost h, int id, int icon, int title, TabMenuContent2 c) {
		host = h;
		index = -1;
		iconRes = -1;
		index = id;
		iconRes = icon;
		titleRes = title;
		content = c;
	}
}
