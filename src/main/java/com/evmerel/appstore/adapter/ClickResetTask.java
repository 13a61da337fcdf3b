/*
 * Re-enables the adapter's shared click flag; it is posted 800 ms after each accepted button
 * click.
 */
package com.evmerel.appstore.adapter;

final class ClickResetTask implements Runnable {

	ClickResetTask(InstalledListAdapter installedlistadapter) {
		owner = installedlistadapter;
	}

	public final void run() {
		owner.clickEnabled = true;
	}

	final InstalledListAdapter owner;
}
