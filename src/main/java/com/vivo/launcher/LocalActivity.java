/*
 * An Activity that registers itself with the shared ActivityRegistry when created, and unregisters
 * after super.onDestroy runs.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.os.Bundle;

public class LocalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ActivityRegistry.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	ActivityRegistry.getInstance().unregister(this);
    }
}
