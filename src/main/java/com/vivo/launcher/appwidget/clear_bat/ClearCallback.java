/*
 * Lets MemoryMonitor's receiver report a clear event or a new background app count.
 */
package com.vivo.launcher.appwidget.clear_bat;

public abstract interface ClearCallback {
	
	public abstract void onClear();
	
	public abstract void onUpdate(int appNum);
	
}
