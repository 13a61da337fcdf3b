package com.evmerel.appstore.ui;

import android.os.Bundle;

/**
 * Callback that receives the result of an asynchronous call.
 */
public interface ResultCallback {
	/**
	 * Called with the result of a call.
	 * 
	 * @param success
	 *            Indicates a boolean result of the call.
	 * @param result
	 *            Contains returning results.
	 */
	void onResult(boolean success, Bundle result);
}
