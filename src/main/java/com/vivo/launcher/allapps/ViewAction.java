/*
 * Callback that applies one operation to a given View.
 */
package com.vivo.launcher.allapps;

import android.view.View;

interface ViewAction {
	void apply(View view);
}
