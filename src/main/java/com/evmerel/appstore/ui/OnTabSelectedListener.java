package com.evmerel.appstore.ui;

/**
 * The callback interface that a tab host can respond when a tab is attempted to be selected.
 * 
 */
public interface OnTabSelectedListener {
	
	/**
     * Called when a tab of the tab host is set.
     *
     * @param newTab index of the current selected tab.
     * @param oldTab index of the previous selected tab.
	 */
	void onTabSelected(int newTab, int oldTab);
	
}
