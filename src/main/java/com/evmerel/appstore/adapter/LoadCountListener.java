/*
 * Receives the size of each loaded page, or zero when a load returns nothing or fails.
 */
package com.evmerel.appstore.adapter;

public interface LoadCountListener {
	public abstract void onCountChanged(int count);
}
