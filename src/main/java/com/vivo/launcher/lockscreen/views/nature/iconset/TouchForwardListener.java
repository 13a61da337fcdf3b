package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the signature's background puts the cursor in the signature field.
 */
final class TouchForwardListener implements View.OnTouchListener {
    final LockScreenIconSet set;

    TouchForwardListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        set.signatureInput.requestFocus();
        return false;
    }
}
