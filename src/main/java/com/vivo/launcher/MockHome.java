/*
 * An activity that finishes itself right after creation, showing no content.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        finish();
    }
}
