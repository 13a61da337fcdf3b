/*
 * Re-enables update-list button taps; the click listeners post it 800 ms after a tap.
 */
package com.evmerel.appstore.adapter;

final class UpdateResetRunnable implements Runnable {
	final UpdateListAdapter adapter;
	
	UpdateResetRunnable(UpdateListAdapter adapter){
		this.adapter = adapter;
	}

	public final void run() {
		adapter.clickEnabled = true;
	}

}
