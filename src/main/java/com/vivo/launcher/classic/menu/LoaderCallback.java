/*
 * Callback pair that a FragmentDataLoader stores and returns from getCallback.
 */
package com.vivo.launcher.classic.menu;

public interface LoaderCallback {
	
	   public abstract void onLoadReset();

	    public abstract void onLoadFinished2();
}
