/*
 * Receives the index of a tab whenever one is selected.
 */
package com.vivo.launcher.classic.menu;

public interface TabMenuSelectionListener {
	
	public abstract void onTabSelected(int index);

}
